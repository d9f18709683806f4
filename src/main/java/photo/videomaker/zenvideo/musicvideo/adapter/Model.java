/*
 * Plain holder pairing two int ids, a thumbnail id and a filter id, which are read and replaced
 * through getters and setters.
 */
package photo.videomaker.zenvideo.musicvideo.adapter;

public class Model {
    int thumbId,FilterId;

    public Model(int thumbId,int FilterId) {
        this.thumbId = thumbId;
        this.FilterId = FilterId;
    }

    public int getThumbId() {
        return thumbId;
    }

    public void setThumbId(int thumbId) {
        this.thumbId = thumbId;
    }

    public int getFilterId() {
        return FilterId;
    }

    public void setFilterId(int filterId) {
        FilterId = filterId;
    }
}
