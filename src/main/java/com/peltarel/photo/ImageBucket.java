package com.peltarel.photo;

import java.util.ArrayList;
import java.util.List;

/**
 * An album folder of the phone with its pictures.
 */
public class ImageBucket {
    public String bucketName;
    public boolean isSelected = false;
    public List<ImageItem> imageList = new ArrayList<ImageItem>();
}
