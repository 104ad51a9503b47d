/*
 * Mutable bean for one category: every field stays null until its setter runs and nothing is
 * validated. The sub-category list is stored and returned as the same reference, so a change made
 * through either side shows in the other.
 */
package com.selvonix.kishorekumarhitsongs.Models;

import java.util.List;

/**
 * Plain data holder for one category and its sub-category items.
 */
public class CategoriesInfo {

    private String id;
    private String catName;
    private String catImage;
    private String catDescription;
    /**
     * Holds whatever list the setter was given; it is null until then, so a caller that iterates
     * it must check first.
     */
    private List<SubCategoriesInfo> subCategoriesInfos;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCatName() {
        return catName;
    }

    public void setCatName(String catName) {
        this.catName = catName;
    }

    public String getCatImage() {
        return catImage;
    }

    public void setCatImage(String catImage) {
        this.catImage = catImage;
    }

    public String getCatDescription() {
        return catDescription;
    }

    public void setCatDescription(String catDescription) {
        this.catDescription = catDescription;
    }

    public List<SubCategoriesInfo> getSubCategoriesInfos() {
        return subCategoriesInfos;
    }

    public void setSubCategoriesInfos(List<SubCategoriesInfo> subCategoriesInfos) {
        this.subCategoriesInfos = subCategoriesInfos;
    }
}
