/*
 * Describes a network or local resource: id, title, thumbnail address and a name derived from it,
 * directory, sub-images and their count, upload id, material type, conversion status, download
 * address and source type. Equality uses the id when it is non-empty and falls back to the
 * thumbnail address otherwise. The class is Serializable, and its sub-image list holds
 * ImageItemInfo objects, which are Serializable too.
 */
package com.iflytek.commonlibrary.models;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**网络或本地资源信息
*@category com.iflytek.commonlibrary.models
*/
public class MaterialInfoItem implements Serializable
{
    public static enum MaterialType
    {
        Normal, Music, Doc, Ppt, Pdf, Excel

    }
    private String mCreateTime;
    private String mId = "";
    private boolean mIsSelected = false;
    private String mThumbUrl;
    private String mName;
    private String mDir = "";
    private String mTitle;
    /**
     * Starts at 1 and is set independently of mSubImgs, so it does not follow addSubImg.
     */
    private int mSubCount = 1;
    /**
     * Starts at -1 until setUploadId is called.
     */
    private int mUploadId = -1;
    public String docext;

    private MaterialType mMaterialType = MaterialType.Normal;
    private List<ImageItemInfo> mSubImgs = new ArrayList<ImageItemInfo>();
    
    public void setMaterialType(MaterialType material_type)
    {
    	mMaterialType = material_type;
    }
    public MaterialType getMaterialType()
    {
    	return mMaterialType;
    }
    public void setUploadId(int uploadId)
    {
    	mUploadId = uploadId;
    }
    public int getUploadId()
    {
    	return mUploadId;
    }
    public void setDir(String dir)
    {
        mDir = dir;
    }
    public String getDir()
    {
        return mDir;
    }
    public void setSubCount(int cout)
    {
        mSubCount = cout;
    }
    public int getSubCount()
    {
        return mSubCount;
    }
    public void addSubImg(ImageItemInfo item) {
       mSubImgs.add(item);
    }
    /**
     * Takes no index and only clears this item's selection flag.
     */
    public void cancelSelectedByIndex() {
    	setIsSelected(false);
	}
    
    public String getCreateTime() {
		return mCreateTime;
	}
	public String getId() {
		return mId;
	}
	public boolean getIsSelected() {
		return mIsSelected;
	}
	/**
	 * Returns the live list, so callers that add to it bypass addSubImg and share the same
	 * storage.
	 */
	public List<ImageItemInfo> getSubImgs() {
		return mSubImgs;
	}
	public String getThumbUrl() {
		return mThumbUrl;
	}
	public String getTitle() {
		return mTitle;
	}
	public void setCreateTime(String createTime) {
		this.mCreateTime = createTime;
	}
	public void setId(String id) {
		this.mId = id;
	}
	public void setIsSelected(boolean isSelected) {
		this.mIsSelected = isSelected;
	}
	public void setThumbUrl(String thumbUrl) {
		this.mThumbUrl = thumbUrl;
		// 名称取自地址的最后一段
		String[] items = thumbUrl.split("/");
		setName(items[items.length - 1]);
	}
	public void setName(String mName) {
		this.mName = mName;
	}
	public String getName() {
		return mName;
	}
	public void setTitle(String title) {
		this.mTitle = title;
	}

    @Override
    public boolean equals(Object o) {
        MaterialInfoItem m = (MaterialInfoItem)o;
        boolean isEqual = false;
        // A null or empty id sends the comparison to the thumbnail address, where two null
        // addresses count as equal.
        if (mId != null && mId.length() > 0) {
    	    String id = m.getId();
    	    isEqual = mId.equals(id);
    	} else {
    	    String thumbUrl = m.getThumbUrl();
    	    isEqual = mThumbUrl == null ? thumbUrl == null : mThumbUrl.equals(thumbUrl);
    	}
        
        return isEqual;
    }

    
    private String convertstatus; // 转换状态
    private String downloadurl;
    private int sourcetype;

    public String getConvertstatus()
    {
        return convertstatus;
    }
    
    public void setConvertstatus(
            String convertstatus)
    {
        this.convertstatus = convertstatus;
    }
    
    public String getDownloadurl()
    {
        return downloadurl;
    }
    
    public void setDownloadurl(String downloadurl)
    {
        this.downloadurl = downloadurl;
    }
    
    public int getSourcetype()
    {
        return sourcetype;
    }
    
    public void setSourcetype(int sourcetype)
    {
        this.sourcetype = sourcetype;
    }
    
    
    private static final long serialVersionUID = 1L;
}
