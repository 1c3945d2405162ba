/*
 * Models a search response: an int status, a message, and a Data payload that holds two lists of
 * search-key entries. Every class here is a plain holder whose methods only get or set a field,
 * with no validation or conversion. Both lists in Data hold SearchListBean elements. Data and its
 * lists stay null until set.
 */
package com.velterio.dataservicelibrary.bean;

import java.util.List;

public class SearchBean {

    private int status;
    private String message;
    /**
     * Null until setData runs, so callers must check it before reading either list.
     */
    private Data data;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    /**
     * Search-key record like SearchListBean, but it has an IsTop field and no UserID. Its fields
     * are package-private, so code in the same package can read them without the getters.
     */
    public static class UserSearchList {

        int ID;
        String Key;
        String CreateTime;
        /**
         * IsTop is kept as a String, not a boolean, so callers compare text rather than test a
         * flag.
         */
        String IsTop;
        int Number;
        String LastModifyTime;
        int State;

        public String getCreateTime() {
            return CreateTime;
        }

        public void setCreateTime(String createTime) {
            CreateTime = createTime;
        }

        public int getID() {
            return ID;
        }

        public void setID(int ID) {
            this.ID = ID;
        }

        public String getIsTop() {
            return IsTop;
        }

        public void setIsTop(String isTop) {
            IsTop = isTop;
        }

        public String getKey() {
            return Key;
        }

        public void setKey(String key) {
            Key = key;
        }


        public String getLastModifyTime() {
            return LastModifyTime;
        }

        public void setLastModifyTime(String lastModifyTime) {
            LastModifyTime = lastModifyTime;
        }

        public int getNumber() {
            return Number;
        }

        public void setNumber(int number) {
            Number = number;
        }

        public int getState() {
            return State;
        }

        public void setState(int state) {
            State = state;
        }
    }


    /**
     * Element type of both lists in Data; CreateTime and LastModifyTime stay raw strings and are
     * never parsed here.
     */
    public static class SearchListBean {

        int ID;
        String Key;
        String CreateTime;
        int Number;
        String LastModifyTime;
        /**
         * UserID is held as a String while ID is an int, so the two ids cannot be compared without
         * conversion.
         */
        String UserID;
        int State;

        public String getCreateTime() {
            return CreateTime;
        }

        public void setCreateTime(String createTime) {
            CreateTime = createTime;
        }

        public int getID() {
            return ID;
        }

        public void setID(int ID) {
            this.ID = ID;
        }

        public String getKey() {
            return Key;
        }

        public void setKey(String key) {
            Key = key;
        }

        public String getLastModifyTime() {
            return LastModifyTime;
        }

        public void setLastModifyTime(String lastModifyTime) {
            LastModifyTime = lastModifyTime;
        }

        public int getNumber() {
            return Number;
        }

        public void setNumber(int number) {
            Number = number;
        }

        public int getState() {
            return State;
        }

        public void setState(int state) {
            State = state;
        }
        public String getUserID() {
            return UserID;
        }

        public void setUserID(String userID) {
            UserID = userID;
        }
    }

   /**
    * Unlike the two static nested classes, Data is an inner class, so each instance is bound to an
    * enclosing SearchBean and plain Java code creates one as outer.new Data().
    */
   public class Data{
       /**
        * The getters return the stored list reference itself, so adding to or removing from a
        * returned list changes this Data object.
        */
       private List<SearchListBean> SearchList;
       private List<SearchListBean> UserSearchList;

       public List<SearchListBean> getSearchList() {
           return SearchList;
       }

       public void setSearchList(List<SearchListBean> searchList) {
           SearchList = searchList;
       }

       public List<SearchListBean> getUserSearchList() {
           return UserSearchList;
       }

       public void setUserSearchList(List<SearchListBean> userSearchList) {
           UserSearchList = userSearchList;
       }
   }
}
