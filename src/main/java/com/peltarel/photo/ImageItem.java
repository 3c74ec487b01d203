package com.peltarel.photo;

import java.io.Serializable;

/**
 * One picture of the phone's album (AlbumHelper), or one the user picked or took.
 */
public class ImageItem implements Serializable {
    private static final long serialVersionUID = 1L;

    /** MediaStore id of the image. */
    public String imageId;
    public String imagePath;
    /** Path of its thumbnail; the image path itself when there is none. */
    public String thumbnailPath;
    public boolean isSelected = false;
}
