/*
 * Serializable local video path and title; toString joins them as title----path.
 */
package com.elvozo.modle;

import java.io.Serializable;

/**
 * 功能： 本地视频信息Modle，形式
 */

public class LocalVideoInfo implements Serializable {

	public String localPath;
	public String videoTitle;

	@Override
	public String toString() {
		return  videoTitle + "----" + localPath;
	}
}
