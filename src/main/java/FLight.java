/*
 * A MIDlet that drives the device backlight in two modes, a steady light and a flicker, each run
 * by a singleton Runnable on its own thread. startApp builds the main form once and starts the
 * steady light. commandAction dispatches on command labels: it stops one mode before starting the
 * other and swaps which level command the form offers. The level commands open singleton setting
 * forms that receive the current Display. destroyApp leaves the backlight at full level.
 */
import com.nokia.mid.ui.DeviceControl;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

public class FLight extends MIDlet implements CommandListener{
    
    /**
     * Stays null until startApp first runs, so startApp can tell a first start from a resume.
     */
    public Form m_main = null;
    /**
     * Kept as fields so the same instances can be removed and re-added as the mode changes; their
     * labels must match the strings compared in commandAction.
     */
    public Command m_cmdFlickerLvl = new Command("Flicker Level", Command.ITEM, 1);
    public Command m_cmdLightPower = new Command("Power Level", Command.ITEM, 1);
    
    /**
     * Dispatches by comparing command labels, so any label changed in startApp or in the fields
     * must be changed here too.
     */
    public void commandAction(Command command, Displayable d){
        //
        // Switching to flicker mode.
        //
        if (command.getLabel().equals("Flicker")){
            Lighter.getLighter().turnOff();
            // The isOn check keeps a second press of Flicker from starting another thread on the
            // same singleton.
            if (!Fliker.getFliker().isOn()){
                Fliker.getFliker().turnOn();
                // turnOn must come before the thread starts, because run loops only while the on
                // flag is set; reversed, the loop could exit at once.
                new Thread(Fliker.getFliker()).start();
                m_main.setTitle("Ala karahana!");
                m_main.addCommand(m_cmdFlickerLvl);
                m_main.removeCommand(m_cmdLightPower);
                
            }
        }else 
        //
        // Switching bact to lighter mode
        //
        if (command.getLabel().equals("Lighter")){
            Fliker.getFliker().turnOff();
            m_main.removeCommand(m_cmdFlickerLvl);
            m_main.addCommand(m_cmdLightPower);
            if (!Lighter.getLighter().isOn()){
                Lighter.getLighter().turnOn();
                new Thread(Lighter.getLighter()).start();
                m_main.setTitle("Light the way!");
            }
            
        }else 
        //
        // Displaying the "About"
        //
        if (command.getLabel().equals("About")){
            Alert alert = new Alert(null, "FlashLight\nVersion: 1.0\nDeveloped by\nPat Example",
                                    null, AlertType.INFO);
            // The timeout is in milliseconds, so the alert shows for 5 s before the display
            // returns to d.
            alert.setTimeout(5000);
            Display.getDisplay(this).setCurrent(alert, d);
        }else 
        //
        // Moving to flicker level setting
        //
        if (command.getLabel().equals("Flicker Level")){
            FlickLvl.getFlickerLvlChanger(Display.getDisplay(this)).open();
        }else
        //
        // Moving to light power setting
        //
        if (command.getLabel().equals("Power Level")){
            PowerChange.getPowerChanger(Display.getDisplay(this)).open();
        }
        else 
        //
        // Exiting app
        //
        if (command.getLabel().equals("Exit")){
            destroyApp(true);
            notifyDestroyed();
        }
    }
    
    protected void destroyApp(boolean b) {
        // Light 0 is set to level 100, so the backlight is left fully on after exit.
        DeviceControl.setLights(0, 100);
    }
    
    protected void pauseApp() {
        
    }
    
    protected void startApp() throws MIDletStateChangeException {
        // On a resume the form and the running mode are kept as they were.
        if (m_main != null){
            return;
        }
        //
        // Create the "main" form.
        //
        m_main = new Form("Light the way!");
        Display.getDisplay(this).setCurrent(m_main);
        //
        // Adding the commnads, and setting the form to listen to commands.
        //
        m_main.setCommandListener(this);
        m_main.addCommand(new Command("Flicker", Command.ITEM, 1));
        m_main.addCommand(new Command("Lighter", Command.ITEM, 1));
        m_main.addCommand(new Command("About", Command.ITEM, 1));
        m_main.addCommand(new Command("Exit", Command.BACK, 1));
        m_main.addCommand(m_cmdLightPower);
        //
        // Adding a blank item along with showing the lighter.
        //
        m_main.append(new StringItem(null, " "));
        // The same order as in commandAction applies: turnOn first, then the thread, so run enters
        // its loop.
        Lighter.getLighter().turnOn();
        new Thread(Lighter.getLighter()).start();
    }
    
    
}
