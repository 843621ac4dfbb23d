// Stand-in for JMessage's ContentType: the two kinds of content this project sends.
package cn.jpush.im.android.api.enums;

public enum ContentType {
    text, custom
}
