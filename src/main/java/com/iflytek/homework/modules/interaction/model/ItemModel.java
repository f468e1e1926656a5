/*
 * One search result row as parsed by Gson: names, class, avatar URL, id.
 */
package com.iflytek.homework.modules.interaction.model;

public class ItemModel {
    public String displayname;
    public String classname;
    public String avatorurl;
    public String username;
    public String id;
}
