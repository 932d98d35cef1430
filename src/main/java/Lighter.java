import com.nokia.mid.ui.DeviceControl;

/**
 * Single shared loop that keeps the backlight at m_lightPower while m_isOn is true.
 */
public class Lighter implements Runnable{
    
    private int m_lightPower = 100;
    private boolean m_isOn = false;
    private Thread m_thread;
    
    private static Lighter m_lighter;
    
    public static Lighter getLighter(){
        if (m_lighter == null){
            m_lighter = new Lighter();
            }
        return m_lighter;
    }
    
    private Lighter() {
        
    }
    
    public void run(){
        m_thread = Thread.currentThread();
        while(m_isOn){
            DeviceControl.setLights(0, m_lightPower);
            try{
                // The level is set again every 29 s; turnOff interrupts the sleep, so the loop ends
                // at once.
                Thread.sleep(29000);
            }catch (InterruptedException e){
            }
        }
        //
        // Soeone stopped the light, turning off the light, no matter in which 
        // shape the light holding filament is in currently.
        //
        DeviceControl.setLights(0, 0);
    }
    
    public void changePower(int p_lightPower){
        m_lightPower = p_lightPower;
        // Applied at once instead of waiting for the next refresh.
        DeviceControl.setLights(0, m_lightPower);
    }
    
    public void turnOff(){
        m_isOn = false;
        if (m_thread != null){
            m_thread.interrupt();
        }
        // Resets to full power, so the next turnOn starts at 100.
        m_lightPower = 100;
    }
    
    public void turnOn(){
        m_isOn = true;
    }
    
    public boolean isOn(){
        return m_isOn;
    }
    
    public int getLightPower(){
        return m_lightPower;
    }
}
