/*
 * Gathers what a complaint upload sends: image strings, a log title and content, and a type. It
 * has setters only, so nothing outside the class reads these fields except by reflection.
 */
package com.brisatix.android.bean;

import java.util.List;

public class ComplaintUploadImageBean {
    private List<String> file_images;
    private String log_content;
    private String log_title;
    private String type;

    public void setFile_images(List<String> file_images) {
        this.file_images = file_images;
    }

    public void setLog_content(String log_content) {
        this.log_content = log_content;
    }

    public void setLog_title(String log_title) {
        this.log_title = log_title;
    }

    public void setType(String type) {
        this.type = type;
    }
}
