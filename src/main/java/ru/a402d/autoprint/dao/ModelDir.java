/*
 * Data-access contract for EntityDir rows: insert, delete, update and list all.
 */
package ru.a402d.autoprint.dao;

import java.util.List;

public interface ModelDir {
    void insert(EntityDir paths);

    void delete(EntityDir paths);

    public void update(EntityDir paths);

    List<EntityDir> getAll();
}
