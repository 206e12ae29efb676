/*
 * Serializable record of one autoprintdirs row, whose public fields ModelDir_Impl reads and writes
 * directly.
 */
package ru.a402d.autoprint.dao;

import java.io.Serializable;

public class EntityDir implements Serializable {
    public long id;

    public String path;

    public String name;

    public boolean on_off;

    public boolean eventCloseWrite;

    public boolean eventMoveTo;

    public String maskStartWith;



}
