import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Gauge;

/**
 * Single shared screen for picking the flicker level 0 to 3 and handing it to Fliker.
 */
public class FlickLvl implements CommandListener{
    
    private Display     m_disp;
    private Form        m_frmLastForm;
    private Form        m_frmFlickerForm = new Form("Pick the flicker level");
    /**
     * Interactive gauge with a maximum of 3, so its value is already a valid flicker level.
     */
    private Gauge       m_gauSlider = new Gauge(null, true, MAX_FLIKERS_LEVS, MAX_FLIKERS_LEVS);
    private static FlickLvl     m_flickerLvl;
    public static final int MAX_FLIKERS_LEVS = 3;
    
    /**
     * The Display is replaced on every call, so the most recent caller's Display is the one used.
     */
    public static FlickLvl getFlickerLvlChanger(Display display){
        if (m_flickerLvl == null){
            m_flickerLvl = new FlickLvl();
        }
        m_flickerLvl.setDisplay(display);
        return m_flickerLvl;
    }
    
    private FlickLvl() {
        
        //
        // Add the slider to the form, add command to the form.
        //
        m_frmFlickerForm.append(m_gauSlider);
        
        m_frmFlickerForm.addCommand(new Command("OK", Command.OK, 1));
        m_frmFlickerForm.addCommand(new Command("Back", Command.CANCEL, 1));
        
        //
        // Listening to the form's commands.
        //
        m_frmFlickerForm.setCommandListener(this);
    }
    
    public void open(){
        //
        // Saving the original displayed form, changing the the flickers form, and opening it.
        //
        m_frmLastForm = (Form) m_disp.getCurrent();
        //
        // Reset the gauge to the maximum level.
        //
        m_gauSlider.setValue(MAX_FLIKERS_LEVS);
        m_disp.setCurrent(m_frmFlickerForm);
    }

    private void setDisplay(Display display) {
        m_disp = display;
    }
    
    /** Commmand handler. */
    public void commandAction(Command command, Displayable displayable) {
        //
        // In case "OK" was pressed, set the fliker#s level to the current slider level.
        //
        if (command.getLabel().equals("OK")){
            // OK applies the level but stays on this form; only Back returns to the saved form.
            Fliker.getFliker().changeFlikerLevel(m_gauSlider.getValue() );
        }else 
        //
        // In case "Back" was pressed, returning to the last diaplayed form.
        //
        if (command.getLabel().equals("Back")){
            m_disp.setCurrent(m_frmLastForm);
        }
    }
    
}
