/*
 * Carries one page of question entries: a pageTotal count and a list of ListBean records. Each
 * record is a plain holder of identifiers, names, text and two integers with a getter and setter
 * per field. Nothing checks pageTotal against the list's length, and setList keeps the passed list
 * itself, so later changes to it show through; the list starts null.
 */
package com.zm.cloudschool.entity.studyspace;

import java.util.List;

public class WrongQuestionBean {

    private int pageTotal;
    private List<ListBean> list;

    public int getPageTotal() {
        return pageTotal;
    }

    public void setPageTotal(int pageTotal) {
        this.pageTotal = pageTotal;
    }

    public List<ListBean> getList() {
        return list;
    }

    public void setList(List<ListBean> list) {
        this.list = list;
    }

    /**
     * Static, so entries can be created and filled without a WrongQuestionBean instance.
     */
    public static class ListBean {

        private String quuid;
        private String type;
        private String name;
        private String cuname;
        private String topicdry;
        /**
         * studentsid is an int while quuid is a string; an unset studentsid reads 0.
         */
        private int studentsid;
        private String zjname;
        private String topic;
        /**
         * size is stored as given and is not tied to the length of any list.
         */
        private int size;

        /**
         * Defaults to false; under JavaBeans naming the isSelect and setSelect pair describes a
         * property called select, while field-based mappers see isSelect.
         */
        private boolean isSelect;

        public boolean isSelect() {
            return isSelect;
        }

        public void setSelect(boolean select) {
            isSelect = select;
        }

        public String getQuuid() {
            return quuid;
        }

        public void setQuuid(String quuid) {
            this.quuid = quuid;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getTopicdry() {
            return topicdry;
        }

        public void setTopicdry(String topicdry) {
            this.topicdry = topicdry;
        }

        public int getStudentsid() {
            return studentsid;
        }

        public void setStudentsid(int studentsid) {
            this.studentsid = studentsid;
        }

        public int getSize() {
            return size;
        }

        public void setSize(int size) {
            this.size = size;
        }

        public String getCuname() {
            return cuname;
        }

        public void setCuname(String cuname) {
            this.cuname = cuname;
        }

        public String getZjname() {
            return zjname;
        }

        public void setZjname(String zjname) {
            this.zjname = zjname;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getTopic() {
            return topic;
        }

        public void setTopic(String topic) {
            this.topic = topic;
        }

    }
}
