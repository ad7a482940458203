package com.velsano.cloud;

import app.util.ApexLogger;

/**
 * ApexCloudDoc object is cloud information object.
 */
public final class ApexCloudDoc {

    /**
     * Defaults to 4 and is public, so it can change without setEncodingType.
     */
    public int encodingType = 4;

    // The server address to connect to the application.
    private String cloudIP;
    // The server port number to connect to the application.
    private int cloudPort = 9006;
    // The application's URL.
    private String initialURL;

    // The horizontal location of the application's content area, in pixels.
    private int xPos = 0;
    // The vertical location of the application's content area, in pixels.
		private int yPos = 0;
    /**
     * Defaults describe a full 1280x720 area at origin 0,0; only width and height have setters.
     */
    private int width = 1280;
    private int height = 720;
    // IDentifier of Client
    private String deviceID;

    private int priority;       // The Z-order value or priority for this application.


    // The application's connect timeout period.
    private int serverConnectTimeOut = 15000;


    /**
     * Milliseconds with no setter, so always 10000 here.
     */
    private int pingPeriod = 10000;


    /**
     * zOrder and optional have no accessors and appear only in toString.
     */
    private int zOrder =  0;

    private String optional;

    private boolean isKeep;

    /**
     * Encryption is on unless turned off.
     */
    private boolean encryption = true;

    private String initialValue;

    /**
     * -1 until set; it is distinct from any capped value.
     */
    private int imgFrameRate = -1;

    public int getImgFrameRate() {
        return imgFrameRate;
    }

    public void setImgFrameRate(int imgFrameRate) {
        // Rates above 30 are stored as 30; zero and negatives pass through unchanged.
        if (imgFrameRate > 30) {
            imgFrameRate = 30;
        }
        this.imgFrameRate = imgFrameRate;
    }

    public boolean isEncryption() {
        return encryption;
    }

    public void setEncryption(boolean encryption) {
        this.encryption = encryption;
    }


    public String getInitialValue() {
        return initialValue;
    }

    public void setInitialValue(String initialValue) {
        this.initialValue = initialValue;
    }

    public int getPingPeriod() {
        return pingPeriod;
    }

    public int getEncodingType() {
        return encodingType;
    }

    public void setEncodingType(int encodingType) {
        this.encodingType = encodingType;
    }

    public String getDeviceID() {
        return deviceID;
    }

    public void setDeviceID(String stbID) {
        deviceID = stbID;
    }

    public int getXPos(){
        return xPos;
    }

    public int getYPos(){
        return yPos;
    }

    public int getWidth(){
        return width;
    }

    public void setWidth(int w){
        width = w;
    }

    public int getHeight(){
        return height;
    }

    public void setHeight(int h){
        height = h;
    }

    /**
     * Get the URL to connect to the application.
     *
     * @return URL string to connect.
     */
    public String getURL() {
        return initialURL;
    }

    /**
     * Set the URL to connect to the application.
     *
     * @param path The URL string value to connect.
     */
    public void setURL(String path) {
        initialURL = path;
    }

    /**
     * Get the server address to connect to the application.
     *
     * @return Server address to connect to the application
     */
    public String getCloudIP() {
        return cloudIP;
    }

    /**
     * Set the server address to connect to the application.
     *
     * @param ip Server address to connect to the application
     */
    public void setCloudIP(String ip) {
        cloudIP = ip;
    }

    /**
     * Obtain the port number to connect to the application.
     *
     * @return Port number to connect to the application
     */
    public int getCloudPort() {
        return cloudPort;
    }

    /**
     * Set the port number to connect to the application.
     *
     * @param port Port number to connect to the application
     */
    public void setCloudPort(int port) {
        cloudPort = port;
    }

    /*
     * application에 접속 시 기다리는 시간(timeout)을 설정합니다.
     */
    public int getServerConnectTimeOut() {
        return serverConnectTimeOut;
    }

    public void setServerConnectTimeOut(int milliseconds) {
        serverConnectTimeOut = milliseconds;
    }

    public void keepFirstPage(boolean isKeep) {
        this.isKeep = isKeep;
    }

    public boolean isKeepFirstPage() {
        return isKeep;
    }

    /**
     * Clears only the string fields; port, size, timeout and flags keep their values, so the
     * object can be reused with new strings.
     */
    public void cleanup(){
		cloudIP = null;
		initialURL = null;
		deviceID = null;
		initialValue = null;
        if(ApexLogger.debugEnabled){
            ApexLogger.logCloud("[9] ApexCloudDoc.cleanup ----------- END !!!");
        }
	}

    public int getPriority() {
        return priority;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    @Override
    public String toString() {
        // Includes cloudIP and deviceID, so logging this output exposes them.
        return "ApexCloudDoc{" +
                "encodingType=" + encodingType +
                ", cloudIP='" + cloudIP + '\'' +
                ", cloudPort=" + cloudPort +
                ", initialURL='" + initialURL + '\'' +
                ", xPos=" + xPos +
                ", yPos=" + yPos +
                ", width=" + width +
                ", height=" + height +
                ", deviceID='" + deviceID + '\'' +
                ", priority=" + priority +
                ", serverConnectTimeOut=" + serverConnectTimeOut +
                ", pingPeriod=" + pingPeriod +
                ", zOrder=" + zOrder +
                ", optional='" + optional + '\'' +
                ", isKeep=" + isKeep +
                ", encryption=" + encryption +
                ", initialValue='" + initialValue + '\'' +
                '}';
    }
}
