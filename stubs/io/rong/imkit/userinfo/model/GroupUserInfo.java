/*
 * Stand-in for the IM library's io.rong.imkit.userinfo.model.GroupUserInfo (the IM library is not
 * served here); the app only names the type.
 */
package io.rong.imkit.userinfo.model;

public class GroupUserInfo {
}
