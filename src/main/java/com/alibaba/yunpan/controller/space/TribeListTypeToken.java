/*
 * Gson type token for List<Tribe>, used by SpaceManager.requestGroupInfo to parse the tribe-list
 * JSON.
 */
package com.alibaba.yunpan.controller.space;

import com.alibaba.yunpan.database.entity.Tribe;
import com.google.gson.reflect.TypeToken;

import java.util.List;

class TribeListTypeToken extends TypeToken<List<Tribe>> {
    final SpaceManager spaceManager;

    TribeListTypeToken(SpaceManager spaceManager) {
        this.spaceManager = spaceManager;
    }
}
