/*
 * Shows an activation-code form that checks a code over HTTP and records the result. showForm
 * builds a form with a text field and two commands. Register sends "?code=" plus the trimmed,
 * upper-cased code through HttpConnector and switches the Engine to its "Connecting..." state
 * meanwhile, while Test Trial goes straight to the main menu. handleResponse reads a two-letter
 * token and a number: RE1 stores REGISTER = 1 in RecordStorage and opens the main menu, and RE0
 * shows an error. canRegister later gates features on that stored flag.
 */
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

public final class RegistrationScreen implements CommandListener {

    public String url = "http://203.0.113.10/ts/check_code.php";
    public HttpConnector connector;

    public String lastCode;

    public Form form;
    private TextField codeField;

    public Command registerCommand;
    public Command trialCommand;

    private AppMidlet midlet;
    /**
     * commandAction drops commands while this is non-zero; showForm resets it to 0.
     */
    public int busy;
    
    public RegistrationScreen(AppMidlet midlet) {
        registerCommand = new Command("Register", Command.BACK, 1);
        trialCommand = new Command("Test Trial", Command.BACK, 1);
        
        this.midlet = midlet;             
        this.connector = new HttpConnector(this);
        // the JAD's Check-Code-URL, where given, points the check at another server
        if (midlet.getAppProperty("Check-Code-URL") != null)
            url = midlet.getAppProperty("Check-Code-URL");
    }
    
    public final void sendRequest(String c) {
        try {
            // No '|' is passed on to the connector; each one is sent as '*'.
            c = c.replace('|', '*');
            
            connector.send(c, this);
        } catch (Exception e) {
            System.out.println("sendRequest: "+e); 
        }
    }

    public final void handleResponse(String response)
    {
        System.out.println("Response : " + response);

        // The token needs two characters, so null or one-character responses are ignored.
        if (response == null || response.length() <= 1)
            return;
        
        // Example: "RE1" splits into "RE" and "1".
        String aTokenID = response.substring(0, 2);
        String aTokenValue = response.substring(2, response.length());

        if (aTokenID.equals("RE")) // registration check result
        {
            // A value that is not a number throws NumberFormatException, which is not caught here.
            int result = Integer.parseInt(aTokenValue);

            // Values other than 0 and 1 change nothing, so the current screen stays.
            if(result == 0)
            {                
               AppMidlet.m_Main.showError("Wrong code ! Please check your input !");
            }            
            else if(result == 1)
            {
                RecordStorage.saveInt("REGISTER", 1);
                AppMidlet.m_Main.showMainMenu();
            }            
        }
        

    }

    public final void onConnectionError() 
    {
        AppMidlet.m_Main.showWarning("Connection problem ! Please check your GPRS connection.");
    }

    public final boolean canRegister() {
        boolean ret = false;
        
        // Only a stored 1 counts as registered; anything else shows the trial warning and returns
        // false.
        if (RecordStorage.loadInt("REGISTER") == 1)
            ret = true;        
        else            
            AppMidlet.m_Main.showRetryWarning("Trial version does not include it !");
        
        return ret;            
    }

    public final void showForm() {
        busy = 0;
        form = new Form("MobileYaseen");

        codeField = new TextField("Activation Code :", null, 50, TextField.ANY);
        form.append(codeField); 

        form.addCommand(registerCommand);

        form.addCommand(trialCommand);
        
        form.setCommandListener(this);  
        
        AppMidlet.m_Display.setCurrent(form);                        
    }
                     
    public final void commandAction(Command c, Displayable d) {
        if (busy==0) 
            handleCommand(c);
    }
    
    private void handleCommand(Command c) {
        if (c == registerCommand) {  
            String code = codeField.getString().trim().toUpperCase();       
            // A blank code shows a two-second alert and sends nothing.
            if (code.equals("")) {
                Alert alert = new Alert("Error", "Wrong code ! Please check your input !", null, null);
                alert.setTimeout(2000);
                AppMidlet.m_Display.setCurrent(alert);
            } else {                
                // The form loses Register, so if it is shown again only Test Trial is left.
                form.removeCommand(registerCommand);
                
                // State 2 makes the Engine's loop animate the needle while the request is pending.
                AppMidlet.m_Engine.state = 2;
                AppMidlet.m_Display.setCurrent(AppMidlet.m_Engine); 
                // Show busy screen

                lastCode = "?code=" + code;            
                sendRequest(lastCode);
            }
        } else if (c == trialCommand) {
            AppMidlet.m_Main.showMainMenu();              
        } 
    }

}
