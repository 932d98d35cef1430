import com.nokia.mid.ui.DeviceControl;

/**
 * Single shared flicker loop that toggles the backlight between 0 and 100 while m_isOn is true.
 */
public class Fliker implements Runnable{
    
    private boolean m_isOn = false;
    private Thread m_thread;
    /** Fliker level **/
    private int m_flikerLevel = FlickLvl.MAX_FLIKERS_LEVS;
    
    private static Fliker m_fliker;
    
    /** Gets the flicker **/
    public static Fliker getFliker(){
        if (m_fliker == null){
            m_fliker = new Fliker();
        }
        return m_fliker;
    }
    
    private Fliker() {
        
    }
    
    /**
     * Flicker thread.
     */
    public void run(){
        m_thread = Thread.currentThread();
        DeviceControl.setLights(0, 0);
        
        while(m_isOn){
            //
            // Dimming the light for equal period.
            //
            DeviceControl.setLights(0, 0);
            try{
                //
                // The bigger the flicker# level the faster fliker would be.
                //
                Thread.sleep((FlickLvl.MAX_FLIKERS_LEVS - m_flikerLevel + 1)*200);
                
            } catch (InterruptedException e){
                // An interrupt skips the light-on step and rechecks m_isOn.
                continue;
            }
            //
            // Turning on the light for equal period.
            //
            DeviceControl.setLights(0, 100);
            try{
                Thread.sleep((FlickLvl.MAX_FLIKERS_LEVS - m_flikerLevel + 1)*200);
                
            } catch (InterruptedException e){
            }
        }
    }
    
    public void turnOff(){
        m_isOn = false;
        if (m_thread != null){
            m_thread.interrupt();
        }
    }
    
    public void turnOn(){
        m_isOn = true;
    }
    
    public boolean isOn(){
        return m_isOn;
    }
    
    /**
     * Changing flicker level.
     * param flikerLvl
     */
    public void changeFlikerLevel(int flikerLvl){
        m_flikerLevel = flikerLvl;
    }
}
