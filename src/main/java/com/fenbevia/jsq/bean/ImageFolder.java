/*
 * Groups images under a cover image and a name. Two folders are equal when the bucket ids of their
 * cover images match, and hashCode agrees with that rule. The image list is created eagerly and
 * recreated lazily if it is set to null.
 */
package com.fenbevia.jsq.bean;

import java.util.ArrayList;
import java.util.List;

public class ImageFolder {
    private Image coverImage;

    private String name;

    private ArrayList<Image> imageList = new ArrayList<Image>();

    public ImageFolder(List<Image> imageList, Image coverImage, String name) {
        this.coverImage = coverImage;

        this.name = name;

        // A non-null cover is placed at index 0 before the other images. If the cover also appears
        // in imageList, it is stored twice.
        if (coverImage != null) {
            this.imageList.add(coverImage);
        }

        if (imageList != null) {
            this.imageList.addAll(imageList);
        }
    }

    /**
     * Creates a folder whose list holds only the cover image, or an empty list if the cover is
     * null.
     */
    public ImageFolder(Image coverImage, String name) {
        this(new ArrayList<Image>(0), coverImage, name);
    }

    /**
     * Both folders need a non-null cover with a non-null bucket id for this comparison to run.
     */
    @Override
    public boolean equals(Object object) {
        if (object == this) return true;

        if (object == null) return false;

        // The check requires the exact class, so a subclass instance is never equal to an
        // ImageFolder.
        if (object.getClass() != ImageFolder.class) return false;

        ImageFolder target = (ImageFolder) object;

        return coverImage.getBucketId().equals(target.getCoverImage().getBucketId());
    }

    public Image getCoverImage() {
        return coverImage;
    }

    public ArrayList<Image> getImageList() {
        // If setImageList(null) was called, this replaces the list with a new empty one, so
        // callers always get a list.
        if (imageList == null) {
            imageList = new ArrayList<Image>();
        }

        return imageList;
    }

    public int getImageNum() {
        return imageList == null ? 0 : imageList.size();
    }

    public String getName() {
        return name;
    }

    @Override
    public int hashCode() {
        // It uses the same bucket id as equals, so folders that are equal share a hash.
        return coverImage.getBucketId().hashCode();
    }

    public void setCoverImage(Image coverImage) {
        this.coverImage = coverImage;
    }

    public void setImageList(ArrayList<Image> imageList) {
        this.imageList = imageList;
    }

    public void setName(String name) {
        this.name = name;
    }
}
