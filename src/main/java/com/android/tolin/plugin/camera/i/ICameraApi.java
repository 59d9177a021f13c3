package com.android.tolin.plugin.camera.i;

public interface ICameraApi {


    /**
     * take a photo
     */
    public void takePhoto();

    /**
     * open the camera
     */
    public void openCamera();


    /**
     * select several images
     */
    public void selectImages();


    /**
     * select one image
     */
    public void selectImage();


    /**
     * crop an image
     *
     * @param sourceImagePath original Image
     * @param saveCropPath    save Path
     */
    public void cropImage(String sourceImagePath, String saveCropPath);


    /**
     * crop an image
     *
     * @param sourceImagePath original Image
     * @param saveCropPath    save Path
     * @param cropMode        >>>Intent_Extra_Key_CropMode
     */
    public void cropImage(String sourceImagePath, String saveCropPath, String cropMode);


    /**
     * compress an image
     *
     * @param sourceImagePath original Image
     * @param saveCropPath    save Path
     * @param Threshold       threshold
     */
    public void compreImage(String sourceImagePath, String saveCropPath, String Threshold);


}
