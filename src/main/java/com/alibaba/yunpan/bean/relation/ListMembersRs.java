package com.alibaba.yunpan.bean.relation;

import com.google.gson.annotations.Expose;

import java.util.List;

/**
 * Gson bean for one page of a member listing. If the JSON leaves out result, result stays null,
 * and the int fields default to 0.
 */
public class ListMembersRs {

    @Expose
    private int items;

    @Expose
    private int itemsPerPage;

    @Expose
    private int page;

    @Expose
    private int pages;

    @Expose
    private List<Contacts> result;

    /**
     * @return the items
     */
    public int getItems() {
        return items;
    }

    /**
     * @return the itemsPerPage
     */
    public int getItemsPerPage() {
        return itemsPerPage;
    }

    /**
     * @return the page
     */
    public int getPage() {
        return page;
    }

    /**
     * @return the pages
     */
    public int getPages() {
        return pages;
    }

    /**
     * @return the result
     */
    public List<Contacts> getResult() {
        // This returns the stored list itself, so changes to it affect this object.
        return result;
    }

    /**
     * @param items the items to set
     */
    public void setItems(int items) {
        this.items = items;
    }

    /**
     * @param itemsPerPage the itemsPerPage to set
     */
    public void setItemsPerPage(int itemsPerPage) {
        this.itemsPerPage = itemsPerPage;
    }

    /**
     * @param page the page to set
     */
    public void setPage(int page) {
        this.page = page;
    }

    /**
     * @param pages the pages to set
     */
    public void setPages(int pages) {
        this.pages = pages;
    }

    /**
     * @param result the result to set
     */
    public void setResult(List<Contacts> result) {
        this.result = result;
    }

    @Override
    public String toString() {
        // result is printed through Contacts.toString for each element, so the output grows with
        // the page size.
        return "ListMembersRs [page=" + page + ", items=" + items + ", pages=" + pages + ", itemsPerPage="
                + itemsPerPage + ", result=" + result + "]";
    }
}
