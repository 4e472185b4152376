/*
 * The banner's layout as Gson reads it from the server. It holds a guid, the overall parameters,
 * the handle (drag element) that opens and closes the banner, the pictures (visual elements) and
 * the tappable links. A list is null when the JSON leaves it out.
 */
package net.lanlemex.viewer.data.model.server.banner;

import java.util.List;

public class Banner {
    private String guid;
    private BannerParams bannerParams;
    private DragElement dragElement;
    private List<VisualElement> visualElements;
    private List<LinkElement> linkElements;

    public String getGuid() {
        return guid;
    }

    public BannerParams getBannerParams() {
        return bannerParams;
    }

    public DragElement getDragElement() {
        return dragElement;
    }

    public List<VisualElement> getVisualElements() {
        return visualElements;
    }

    public List<LinkElement> getLinkElements() {
        return linkElements;
    }
}
