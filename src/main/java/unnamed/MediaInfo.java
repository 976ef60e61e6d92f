/*
 * Boxed return types let each getter report a missing value.
 */
package unnamed;

public interface MediaInfo
{
     Long getDurationUs();
    
     Integer getDisplayWidth();
    
     Integer getDisplayHeight();
}
