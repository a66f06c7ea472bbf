/*
 * Adapts FrpVersionsViewModel.isUsefulVersion to a Predicate over stored versions, holding the DAO
 * it needs. Testing a version deletes its record when it fails validation.
 */
package com.tools.frp.viewmodel;

import com.tools.frp.database.dao.FrpVersionDao;
import com.tools.frp.database.entity.FrpVersion;

import java.util.function.Predicate;

public final class FrpVersionFilter implements Predicate<FrpVersion> {
    public final FrpVersionDao dao;

    public FrpVersionFilter(FrpVersionDao dao) {
        this.dao = dao;
    }

    @Override
    public final boolean test(FrpVersion version) {
        return FrpVersionsViewModel.isUsefulVersion(dao, version);
    }
}
