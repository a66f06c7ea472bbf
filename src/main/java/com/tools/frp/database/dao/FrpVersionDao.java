/*
 * Room queries on frp_version: read every stored version, or delete one row by its generated id.
 */
package com.tools.frp.database.dao;

import androidx.room.Dao;
import androidx.room.Query;

import com.tools.frp.database.entity.FrpVersion;

import java.util.List;

@Dao
public interface FrpVersionDao {
    @Query("SELECT * FROM frp_version")
    List<FrpVersion> getAll();

    @Query("DELETE FROM frp_version WHERE id = :id")
    void deleteById(long id);
}
