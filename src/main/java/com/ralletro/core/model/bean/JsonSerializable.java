/*
 * Contract pairing parsing a JSON string into T with writing T out.
 */
package com.ralletro.core.model.bean;

/**
 * 实现Json数据和对象的相互转化
 */
public interface JsonSerializable<T> {

    T fromJson(String json);

    String toJson(T t);
}
