/*
 * Model for a paged paper-list reply. Its data holds one page object carrying page number, page
 * size, total count, skip and the list of VolumeLibraryModel entries, each mapped from its JSON
 * key through SerializedName.
 */
package com.iflytek.homework.createhomework.volumelibrary.model;

import com.google.gson.annotations.SerializedName;
import com.iflytek.commonlibrary.common.BaseModel;

import java.util.List;

public class VolumeLibraryListModel extends BaseModel {
    private MyVolumenLibraryBean data;

    /**
     * Null when the reply has no data object; the entries are reached through
     * getData().getModelLists().
     */
    public MyVolumenLibraryBean getData() {
        return data;
    }

    public void setData(MyVolumenLibraryBean data) {
        this.data = data;
    }

    public class MyVolumenLibraryBean {
        @SerializedName("page")
        private int mPageIndex;
        @SerializedName("pageSize")
        private int mPageSize;
        @SerializedName("totalCount")
        private int mTotalCount;
        @SerializedName("skip")
        private int mSkip;
        /**
         * The entries sit under a second data key inside the outer data, so the list lives at
         * data.data in the reply JSON.
         */
        @SerializedName("data")
        private List<VolumeLibraryModel> mModelLists;

        public int getPageIndex() {
            return mPageIndex;
        }

        public void setPageIndex(int pageIndex) {
            this.mPageIndex = pageIndex;
        }

        public int getPageSize() {
            return mPageSize;
        }

        public void setPageSize(int pageSize) {
            this.mPageSize = pageSize;
        }

        public int getTotalCount() {
            return mTotalCount;
        }

        public void setTotalCount(int totalCount) {
            this.mTotalCount = totalCount;
        }

        public int getSkip() {
            return mSkip;
        }

        public void setSkip(int skip) {
            this.mSkip = skip;
        }

        public List<VolumeLibraryModel> getModelLists() {
            return mModelLists;
        }

        public void setModelLists(List<VolumeLibraryModel> modelLists) {
            this.mModelLists = modelLists;
        }
    }
}
