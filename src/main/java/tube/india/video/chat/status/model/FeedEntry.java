/*
 * Inherits every field from UserProfile and adds only the Serializable marker.
 */
package tube.india.video.chat.status.model;

import java.io.Serializable;

import tube.india.video.chat.status.models.UserProfile;

public class FeedEntry extends UserProfile implements Serializable {

}
