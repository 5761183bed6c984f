/* Stand-in for the share SDK's RequestType: the kinds of request a share service is made for. */
package com.umeng.socialize.controller;

public enum RequestType {
	SOCIAL
}
