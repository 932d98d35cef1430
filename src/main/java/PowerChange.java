import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Gauge;

/**
 * Single shared screen for picking the light power and handing it to Lighter.
 */
public class PowerChange implements CommandListener{
    
    private Gauge       m_gauSlider;
    private Display     m_disp;
    private Form        m_frmLastForm;
    private Form        m_frmPowerForm = new Form("Pick the lighet power");
    private static PowerChange     m_powerChange;
    
    public static PowerChange getPowerChanger(Display display){
        if (m_powerChange == null){
            m_powerChange = new PowerChange();
        }
        m_powerChange.setDisplay(display);
        return m_powerChange;
    }
    
    private PowerChange() {
        // Interactive gauge from 0 to 10; each step is 10 power points.
        m_gauSlider = new Gauge(null, true, 10, 10);
        //
        // Add the slider to the form, add command to the form.
        //
        m_frmPowerForm.append(m_gauSlider);
        
        m_frmPowerForm.addCommand(new Command("OK", Command.OK, 1));
        m_frmPowerForm.addCommand(new Command("Back", Command.CANCEL, 1));
        
        //
        // Listening to the form's commands.
        //
        m_frmPowerForm.setCommandListener(this);
    }
    
    public void open(){
        //
        // Saving the original displayed form, changing the the power form, and opening it.
        //
        m_frmLastForm = (Form) m_disp.getCurrent();
        //
        // Reset the gauge to the maximum level.
        //
        m_gauSlider.setValue(10);
        m_disp.setCurrent(m_frmPowerForm);
    }

    private void setDisplay(Display display) {
        m_disp = display;
    }
    
    /** Commmand handler. */
    public void commandAction(Command command, Displayable displayable) {
        //
        // In case "OK" was pressed, set the light power to the current slider level.
        //
        if (command.getLabel().equals("OK")){
            // Gauge value times 10 gives power 0 to 100; for example, 7 gives 70.
            Lighter.getLighter().changePower(m_gauSlider.getValue()*10);
        }else 
        //
        // In case "Back" was pressed, returning to the last diaplayed form.
        //
        if (command.getLabel().equals("Back")){
            // Back returns to the saved form; OK leaves this form showing.
            m_disp.setCurrent(m_frmLastForm);
        }
    }
    
}
