/*
 * Describes one image of a material: its material type, material id, index and path. The path
 * alone decides equality and hashing, so collections treat items with equal paths as the same
 * image. It is Serializable with a fixed serialVersionUID.
 */
package com.iflytek.commonlibrary.models;

import java.io.Serializable;

/**图片信息
*@category com.iflytek.commonlibrary.models
*/
public class ImageItemInfo implements Serializable{
	public void setType(MaterialInfoItem.MaterialType material_type)
    {
    	mType = material_type;
    }
    
    public MaterialInfoItem.MaterialType getType()
    {
    	return mType;
    }
    
    public void setMaterialId(String material_id)
    {
    	mMaterialId = material_id;
    }
    
    public String getMaterialId()
    {
    	return mMaterialId;
    }
    public void setIndex(int index)
    {
    	mIndex = index;
    }
    public int getIndex()
    {
    	return mIndex;
    }
    
    public void setPath(String path)
    {
    	mPath = path;
    }
    
    public String getPath()
    {
    	return mPath;
    }
    private MaterialInfoItem.MaterialType mType = MaterialInfoItem.MaterialType.Normal;
    private String mMaterialId = "";
    private int mIndex = 0;
    private String mPath = "";
    
    @Override
    public boolean equals(Object o) {
    	ImageItemInfo m = (ImageItemInfo)o;
    	String id = m.getPath();
        // Only the path is compared, so two items with the same path but different indexes or
        // types are equal.
        return getPath().equals(id);
    }
    
    @Override
    public int hashCode() {
    	String path = getPath();
    	// Uses the same field as equals, so equal items hash alike; a null path hashes to 0.
    	return path == null ? 0 : path.hashCode();
    }
    
    private static final long serialVersionUID = 1L;
}
