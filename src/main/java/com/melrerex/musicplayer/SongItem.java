/*
 * Mutable record of one song: numeric id, name, artist, a URL or file path, artwork URL and an
 * in-list flag, exposed both as public fields and through package-private setters and getters.
 */
package com.melrerex.musicplayer;

public class SongItem {


    public int audioID;
    public String audioName = "";
    public String artistName = "";
    public String audioUURL = "";
    public String audioArt = "";
    public boolean isInList;

    public SongItem(){

    }

    /**
     * img_url is stored in audioArt, which getImageUrl returns.
     */
    public SongItem(int audioID, String audioName, String artistName, String audioUURL, String img_url, boolean isInList) {
        this.audioID = audioID;
        this.audioName = audioName;
        this.artistName = artistName;
        this.audioUURL = audioUURL;
        this.audioArt = img_url;
        this.isInList = isInList;
    }
    /**
     * Copies five fields but not isInList, so the copy starts with false whatever the source
     * holds; the String references are shared with the source.
     */
    public SongItem(SongItem item){
        audioID = item.audioID;
        audioName = item.audioName;
        artistName = item.artistName;
        audioUURL = item.audioUURL;
        audioArt = item.audioArt;
    }

    void setSongId(int id){
        this.audioID = id;
    }
    void setSongName(String nm){
        this.audioName = nm;
    }
    void setSongArtistName(String art){
        this.artistName = art;
    }
    void setSongUrl(String url){
        this.audioUURL = url;
    }
    void setImageUrl(String url){
        this.audioArt = url;
    }
    void setInList(boolean isInList){
        this.isInList = isInList;
    }
    int getSongId(){
        return this.audioID;
    }
    String getSongName(){
        return this.audioName;
    }
    String getSongArtistName(){
        return this.artistName;
    }
    String getSongUrl(){
        return this.audioUURL;
    }
    String getImageUrl(){
        return this.audioArt;
    }
    boolean getIsInList(){
        return this.isInList;
    }

}
