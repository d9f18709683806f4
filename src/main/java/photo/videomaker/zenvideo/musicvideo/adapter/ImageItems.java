package photo.videomaker.zenvideo.musicvideo.adapter;

/**
 * A picture of the slideshow, as the editor's fields name it; the editor keeps its pictures as
 * Uris and holds no ImageItems yet.
 */
public class ImageItems {
}
