/*
 * Plain data holder for one textbook unit: the codes and display names of the unit and its book,
 * plus a sent flag. It has a no-argument constructor, a full constructor, accessors and a toString
 * that prints every field.
 */
package com.iflytek.homework.createhomework.add.model;

public class KnowledgeVo {
        private String unitcode;
        private String bookcode;
        private String unitname;
        private String bookname;
        /**
         * Starts false. Only the full constructor or setIssended changes it.
         */
        private boolean issended=false;


        public KnowledgeVo() {
        }

        public KnowledgeVo(String unitcode, String bookcode,
                           String unitname, String bookname, boolean issended) {
            this.unitcode = unitcode;
            this.bookcode = bookcode;
            this.unitname = unitname;
            this.bookname = bookname;
            this.issended = issended;
        }

        public String getUnitcode() {
            return unitcode;
        }

        public void setUnitcode(String unitcode) {
            this.unitcode = unitcode;
        }

        public String getBookcode() {
            return bookcode;
        }

        public void setBookcode(String bookcode) {
            this.bookcode = bookcode;
        }

        public String getUnitname() {
            return unitname;
        }

        public void setUnitname(String unitname) {
            this.unitname = unitname;
        }

        public String getBookname() {
            return bookname;
        }

        public void setBookname(String bookname) {
            this.bookname = bookname;
        }

        /**
         * Reads the sent flag. The method name matches the field exactly instead of using an is or
         * get prefix.
         */
        public boolean issended() {
            return issended;
        }

        public void setIssended(boolean issended) {
            this.issended = issended;
        }

        /**
         * Each string field is quoted but the boolean is not. A null string prints as 'null'
         * inside its quotes.
         */
        @Override
        public String toString() {
            return "KnowledgeVo{" +
                    "unitcode='" + unitcode + '\'' +
                    ", bookcode='" + bookcode + '\'' +
                    ", unitname='" + unitname + '\'' +
                    ", bookname='" + bookname + '\'' +
                    ", issended=" + issended +
                    '}';
        }

}
