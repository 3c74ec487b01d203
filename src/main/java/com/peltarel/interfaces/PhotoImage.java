/*
 * Lets a holder track image views as they are added or removed.
 */
package com.peltarel.interfaces;

import android.widget.ImageView;

public interface PhotoImage {
    void addImageView(ImageView imageView);

    void removeImageView(ImageView imageView);
}
