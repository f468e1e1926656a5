/*
 * Plain holder for a page URL together with three integer indices (main, option, complex) that
 * only travel with it through getters and setters, with no checks on any value.
 */
package com.iflytek.commonlibrary.models.js;

public class GetHtmlContentModel {
     private String url;
     private int mainIndex;
     private int optionIndex;
     private int complexIndex;
     public String getUrl() {
          return url;
     }

     public void setUrl(String url) {
          this.url = url;
     }

     public int getMainIndex() {
          return mainIndex;
     }

     public void setMainIndex(int mainIndex) {
          this.mainIndex = mainIndex;
     }

     public int getOptionIndex() {
          return optionIndex;
     }

     public void setOptionIndex(int optionIndex) {
          this.optionIndex = optionIndex;
     }

     public int getComplexIndex() {
          return complexIndex;
     }

     public void setComplexIndex(int complexIndex) {
          this.complexIndex = complexIndex;
     }
}
