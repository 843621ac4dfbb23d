/*
 * Holds the content of one share: text, an image given as a Uri or a Bitmap, and a link with
 * title, description, URL and thumbnail. Its entity type is 1. The nested builder collects these
 * pieces through chained calls, and create() hands them to the constructor, so any piece never set
 * stays null. LiaoBeiEngine.share reads the getters to fill intent extras, and
 * LiaoBeiHandlerActivity builds one directly from the extras of an incoming intent.
 */
package com.zenmeno.topcmm.liaobeilaunch.LbEntity;

import android.graphics.Bitmap;
import android.net.Uri;

public class LiaoBeiForwardEntity extends BaseLiaoBeiEntity {
    
    private String mTextContent;
    
    private Uri mImageUri;

    private Bitmap mImageBitmap;

    private String mLinkTitle;
    
    private String mLinkDesc;
    
    private String mLinkUrl;
    
    private Bitmap mLinkThumbnailBitMap;
    
    /**
     * Argument order is text, image Uri, image bitmap, link title, description, URL, thumbnail;
     * create() and LiaoBeiHandlerActivity both pass values in this order.
     */
    public LiaoBeiForwardEntity(String mTextContent, Uri mImageUri, Bitmap mImageBitmap, String mLinkTitle, String mLinkDesc, String mLinkUrl, Bitmap mLinkThumbnailBitMap) {
        this.mTextContent = mTextContent;
        this.mImageUri = mImageUri;
        this.mImageBitmap = mImageBitmap;
        this.mLinkTitle = mLinkTitle;
        this.mLinkDesc = mLinkDesc;
        this.mLinkUrl = mLinkUrl;
        this.mLinkThumbnailBitMap = mLinkThumbnailBitMap;
    }
    @Override
    public int getEntityType() {
        // 1 is the value LiaoBeiEngine sends as LAUNCH_TYPE for a share, and the value
        // LiaoBeiHandlerActivity switches on to build this type.
        return 1;
    }
    public Bitmap getImageBitmap() {
        return mImageBitmap;
    }
    public Uri getImageUri() {
        return mImageUri;
    }
    public String getLinkDesc() {
        return mLinkDesc;
    }
    public String getLinkTitle() {
        return mLinkTitle;
    }
    public String getLinkUrl() {
        return mLinkUrl;
    }
    public String getTextContent() {
        return mTextContent;
    }
    public Bitmap getThumbnailBitmap() {
        return mLinkThumbnailBitMap;
    }
    public static ForwardEntityBuilder newBuild(){
        return new ForwardEntityBuilder();
    }
    public static class ForwardEntityBuilder {
        private Uri bImageUri ;
        private String bLinkUrl;
        private String bTextContent;
        private String bLinkTitle;
        private String bLinkDesc;
        private Bitmap bLinkThumbnail;
        private Bitmap bImageBitmap;
        public ForwardEntityBuilder() {
            
        }
        public ForwardEntityBuilder shareText(String text){
            this.bTextContent = text;
            return this;
        }
        public ForwardEntityBuilder shareImage(Bitmap bitmap){
            this.bImageBitmap = bitmap;
            return this;
        }
        /**
         * Sets a separate field from the Bitmap overload, so calling both keeps both; the engine
         * sends them as separate extras.
         */
        public ForwardEntityBuilder shareImage(Uri uri){
            this.bImageUri = uri;
            return this;
        }
        public ForwardEntityBuilder shareMixLink(String title, String desc, String url,Bitmap thumbnail){
            this.bLinkTitle = title;
            this.bLinkDesc = desc;
            this.bLinkUrl = url;
            this.bLinkThumbnail = thumbnail;
            return this;
        }
        /**
         * The builder keeps its fields, so calling create again gives a new entity with the same
         * values.
         */
        public LiaoBeiForwardEntity create() {
            return new LiaoBeiForwardEntity(bTextContent,bImageUri,bImageBitmap,
                    bLinkTitle,bLinkDesc,bLinkUrl,bLinkThumbnail);
        }
    }
}
