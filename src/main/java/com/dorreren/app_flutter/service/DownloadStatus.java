/*
 * Maps each download state to the int code saved in download beans.
 */
package com.dorreren.app_flutter.service;

// 定义文件的下载状态
public enum DownloadStatus {
  WAITED(100),
  DOWNLOADING(200),
  PAUSE(300),
  DOWNLOADED(400),
  DOWNLOADFAIL(500);

  DownloadStatus(int status) {
    this.status = status;
  }

  public int status;
}
