// Stand-in for ShareSDK (not served on Maven Central): the error when no WeChat client (here: no WeChat account) is at hand.
package cn.sharesdk.wechat.utils;

public class WechatClientNotExistException extends Exception {
}
