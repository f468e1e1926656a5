/*
 * Response wrapper whose data is a list of DataItem groups, each with a type and a list of
 * ListItem tags carrying id, title and url. Fields are read through SerializedName keys and
 * exposed only by getters. ListItem bases equals and hashCode on id alone. As a result, contains,
 * indexOf or a HashSet treat two items with the same id as one even when the title or url differ.
 */
package com.iflytek.homework.model;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 评价和驳回标签列表，由Gson解析。type 0为表扬，1为批评，其余为驳回原因
 */
public class GetLabelListData {

    @SerializedName("code")
    private int code;

    @SerializedName("msg")
    private String msg;

    /**
     * Null when the response carries no data key.
     */
    @SerializedName("data")
    private List<DataItem> data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public List<DataItem> getData() {
        return data;
    }

    /**
     * Only code 1 counts as success.
     */
    public boolean isOK() {
        return code == 1;
    }

    public static class DataItem {
        @SerializedName("type")
        private int type;

        @SerializedName("list")
        private List<ListItem> list;

        public int getType() {
            return type;
        }

        public List<ListItem> getList() {
            return list;
        }

        public static class ListItem {
            @SerializedName("id")
            private String id;

            @SerializedName("title")
            private String title;

            @SerializedName("url")
            private String url;

            public String getId() {
                return id;
            }

            public String getTitle() {
                return title;
            }

            public String getUrl() {
                return url;
            }

            /**
             * Items from a refreshed list stand for the same tag when their ids match.
             */
            @Override
            public boolean equals(Object o) {
                if (this == o) {
                    return true;
                }
                if (!(o instanceof ListItem)) {
                    return false;
                }
                // TextUtils.equals counts two null ids as equal, so two items without ids also
                // match.
                return TextUtils.equals(id, ((ListItem) o).id);
            }

            @Override
            public int hashCode() {
                // A null id hashes to 0, keeping hashCode consistent with equals for items without
                // ids.
                return id == null ? 0 : id.hashCode();
            }
        }
    }
}
