/*
 * Carries CapacityLoader's output to SettingsFragment; capacity is null when no personal entry was
 * found.
 */
package com.alibaba.yunpan.app.fragment.pref;

import com.alibaba.yunpan.database.entity.SpaceCapacity;

class CapacityResult {

    final SettingsFragment fragment;

    SpaceCapacity capacity;
    Long size;

    CapacityResult(SettingsFragment fragment) {
        this.fragment = fragment;
    }
}
