/*
 * Generic page of results holding a has-more flag, a page total and a list of T, each reachable as
 * a public field or through its getter and setter.
 */
package cn.rongcloud.im.model;

import java.util.List;

public class PageListResult<T> {
    public Boolean hasmore;
    public Integer page_total;
    public List<T> list;

    public void setHasmore(Boolean hasmore) {
        this.hasmore = hasmore;
    }

    public Boolean getHasmore() {
        return hasmore;
    }

    public void setPage_total(Integer page_total) {
        this.page_total = page_total;
    }

    public Integer getPage_total() {
        return page_total;
    }

    public void setList(List<T> list) {
        this.list = list;
    }

    public List<T> getList() {
        return list;
    }
}
