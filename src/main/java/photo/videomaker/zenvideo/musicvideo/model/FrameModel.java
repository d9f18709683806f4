/*
 * Holds one drawable resource id, which Frameadapter decodes into the image shown for each frame
 * row.
 */
package photo.videomaker.zenvideo.musicvideo.model;

public class FrameModel {

    int FrmId;

    public FrameModel(int frmId) {
        FrmId = frmId;
    }

    public int getFrmId() {
        return FrmId;
    }

    public void setFrmId(int frmId) {
        FrmId = frmId;
    }
}
