/*
 * Page counters that Gson reads from a reply's pagination key, such as the current page and the
 * total page and object counts. Each one is a boxed Integer that stays null when its key is
 * missing.
 */
package com.tallevio.motor.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Pagination implements Serializable {

    @Expose
    @SerializedName("i_items_on_page")
    public Integer iItemsOnPage;
    @Expose
    @SerializedName("i_current_page")
    public Integer iCurrentPage;
    @Expose
    @SerializedName("i_total_pages")
    public Integer iTotalPages;
    @Expose
    @SerializedName("i_per_pages")
    public Integer iPerPages;
    @Expose
    @SerializedName("i_total_objects")
    public Integer iTotalObjects;

}
