/*
 * A clickable jump that names an area, a text and a video by id. setVideo resolves the area and
 * text from the Video. It then scales the area into a VideoArea in view pixels, using the
 * video_view_width and video_view_height entries of attrMap. contain hit-tests against that
 * VideoArea, so setVideo must run first. equals and hashCode cover the ids, the background and
 * slow, but not karma.
 */
package net.welvaren.jack.model;

import java.util.Map;

import net.welvaren.jack.util.Jack;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class Button extends Jump {

	public static final String XML_TAG = "button";
	
	public String areaId;
	public Area area;
	public Text text;
	public String backgroundFilePath;
	public String textId;
	public String videoId;
	/**
	 * needSlowDown is true only for exactly "1"; any other string, including the default "0",
	 * means no slowdown.
	 */
	public String slow = "0";
	public int karma;
	public VideoArea videoArea;
	
	public Button(Map<String, String> attrMap) {
		super(attrMap);
		areaId = attrMap.get("area");
		backgroundFilePath = attrMap.get("bg");
		textId = attrMap.get("text");
		videoId = attrMap.get("video");
		String tempSlow = attrMap.get("slow");
		if(tempSlow != null) {
			slow = tempSlow;
		}
		String karmaString = attrMap.get("karma");
		// A karma value that is not an integer is ignored and karma stays 0.
		if(karmaString != null && !karmaString.isEmpty()) {
			try {
				karma = Integer.parseInt(karmaString);
			} catch (Exception e) {
			}
		}
	}		
	
	public boolean needSlowDown() {
		return this.slow.equals("1");
	}
	
	public boolean isSkip() {
		// A button counts as a skip button only when its text id is exactly "skip_button".
		return this.textId != null && this.textId.equals("skip_button");
	}
	
	@Override
	public void setVideo(Video video) {
		super.setVideo(video);
		this.area = video.getArea(areaId);
		this.text = video.getText(textId);
		
		// Both view sizes must be present as integers. Otherwise parseInt throws after area and
		// text have already been assigned.
		int videoViewWidth = Integer.parseInt(this.attrMap.get("video_view_width"));		
		int videoViewHeight = Integer.parseInt(this.attrMap.get("video_view_height"));
		
		// scale from 1920x1080 source coordinates to the video view size
		double dw = videoViewWidth/(double) Jack.VIDEO_WIDTH;
		double dh = videoViewHeight/(double) Jack.VIDEO_HEIGHT;
		
		if(area != null) {
			// The int casts truncate, so 401 * 0.5 = 200.5 becomes 200.
			videoArea = new VideoArea((int)(area.x*dw), (int)(area.y*dh), (int)(area.w*dw), (int)(area.h*dh));
		} else {			
			System.out.println("Area null for: "+this);
		}
	}

	public boolean contain(int x, int y) {		
		// Relies on setVideo having found the area and built videoArea.
		return videoArea.contain(x, y);
	}
	
	@Override
	public Element createElement(Document doc, Element parent) {
		Element element = doc.createElement(XML_TAG);
		if(parent != null) parent.appendChild(element);
		setAttrs(doc, element);
		return element;
	}

	@Override
	public void setAttrs(Document document, Element element) {
		super.setAttrs(document, element);
		if(areaId != null) element.setAttribute("area", areaId);
		if(backgroundFilePath != null) element.setAttribute("bg", backgroundFilePath);
		if(textId != null) element.setAttribute("text", textId);
		if(videoId != null) element.setAttribute("video", videoId);
		if(slow != null) element.setAttribute("slow", slow);
		// karma is always written, even when it is 0.
		element.setAttribute("karma", ""+karma);
	}

	@Override
	public String toString() {
		return "Button [areaId=" + areaId + ", backgrounFilePath=" + backgroundFilePath + ", textId=" + textId + ", videoId=" + videoId + ", toString()=" + super.toString()+ "]";
	}
	
	@Override
	public String toInfoString() {
		String ret = super.toInfoString();
		if(areaId != null) ret += " area: "+areaId;		
		if(textId != null) ret += " text: "+textId;		
		if(videoId != null) ret += " video: "+videoId;
		return ret;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = super.hashCode();
		result = prime * result + ((areaId == null) ? 0 : areaId.hashCode());
		result = prime * result + ((backgroundFilePath == null) ? 0 : backgroundFilePath.hashCode());
		result = prime * result + ((slow == null) ? 0 : slow.hashCode());
		result = prime * result + ((textId == null) ? 0 : textId.hashCode());
		result = prime * result + ((videoId != null) ? videoId.hashCode() : 0);
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (!super.equals(obj))
			return false;
		if (getClass() != obj.getClass())
			return false;
		Button other = (Button) obj;
		if (areaId == null) {
			if (other.areaId != null)
				return false;
		} else if (!areaId.equals(other.areaId))
			return false;
		if (backgroundFilePath == null) {
			if (other.backgroundFilePath != null)
				return false;
		} else if (!backgroundFilePath.equals(other.backgroundFilePath))
			return false;
		if (slow == null) {
			if (other.slow != null)
				return false;
		} else if (!slow.equals(other.slow))
			return false;
		if (textId == null) {
			if (other.textId != null)
				return false;
		} else if (!textId.equals(other.textId))
			return false;
		if (videoId == null) {
			if (other.videoId != null)
				return false;
		} else if (!videoId.equals(other.videoId))
			return false;
		return true;
	}	
	
}
