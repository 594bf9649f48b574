/*
 * Plain holder for a list of HateVariation records. The list is stored and returned as given,
 * without copying, and is null until set.
 */
package com.fenlalix.benegearble.benegear.bean.hrv;

import java.util.List;

public class HRVSmallFileHeadPackage {
    private List<HateVariation> hateVariationList;

    public List<HateVariation> getHateVariationList() {
        return hateVariationList;
    }

    public void setHateVariationList(List<HateVariation> hateVariationList) {
        this.hateVariationList = hateVariationList;
    }
}
