package com.alibaba.yunpan.bean.space;

import java.util.List;

/**
 * Pairs a space type with a list of spaces. Nothing here checks that each Space has the same type,
 * and the list is kept by reference.
 */
public class SpaceGroup {

    private SpaceType spaceType;

    private List<Space> spaces;

    public SpaceGroup() {
    }

    public SpaceGroup(SpaceType spaceType, List<Space> spaces) {
        super();
        this.spaceType = spaceType;
        this.spaces = spaces;
    }

    /**
     * @return the spaceType
     */
    public SpaceType getSpaceType() {
        return spaceType;
    }

    /**
     * @return the spaces
     */
    public List<Space> getSpaces() {
        return spaces;
    }

    /**
     * @param spaceType the spaceType to set
     */
    public void setSpaceType(SpaceType spaceType) {
        this.spaceType = spaceType;
    }

    /**
     * @param spaces the spaces to set
     */
    public void setSpaces(List<Space> spaces) {
        this.spaces = spaces;
    }

}
