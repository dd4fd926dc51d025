/*
 * Holds one advertisement record as plain string fields with getters and setters, plus a list of
 * records of the same type, so one instance can carry a whole set of entries as well as a single
 * entry.
 */
package com.zennorix.main.bean;

import java.util.List;

public class MainAdvBean {
    private String  adv_id;
    private String  adv_nm;
    private String  stauts;
    private String  adv_url;
    /**
     * Kept as a string; any numeric use of the weight has to parse it where it is read.
     */
    private String  weight;
    private String  click_url;
    /**
     * Each child entry is itself a MainAdvBean, so a parsed set of records fills this list and
     * leaves the other fields of the holder unset.
     */
    private List<MainAdvBean>  data;
    
    
    public String getAdv_nm() {
        return adv_nm;
    }
    public void setAdv_nm(String adv_nm) {
        this.adv_nm = adv_nm;
    }
    public String getAdv_id() {
        return adv_id;
    }
    public void setAdv_id(String adv_id) {
        this.adv_id = adv_id;
    }
    public String getStauts() {
        return stauts;
    }
    public void setStauts(String stauts) {
        this.stauts = stauts;
    }
    public String getWeight() {
        return weight;
    }
    public void setWeight(String weight) {
        this.weight = weight;
    }
    public String getClick_url() {
        return click_url;
    }
    public void setClick_url(String click_url) {
        this.click_url = click_url;
    }
    public String getAdv_url() {
        return adv_url;
    }
    public void setAdv_url(String adv_url) {
        this.adv_url = adv_url;
    }
    public List<MainAdvBean> getData() {
        return data;
    }
    public void setData(List<MainAdvBean> data) {
        this.data = data;
    }
    
}
