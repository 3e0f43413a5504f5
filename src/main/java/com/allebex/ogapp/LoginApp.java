/*
 * Login screen with two routes: email and password checked against the app's server, or a Facebook
 * session whose user is registered on that server. Both routes clear the local user store and then
 * write the new user there, and both set the shared authentication flag in MiApp. The Facebook
 * route is event-driven: the UiLifecycleHelper receives every lifecycle call of this activity and
 * reports session changes to statusCallback, which sends Graph "me" requests. On resume the screen
 * may close itself and open AgregarInmueble when another screen asked for a redirect after login.
 */
package com.allebex.ogapp;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.UiLifecycleHelper;
import com.facebook.model.GraphUser;

import java.io.UnsupportedEncodingException;
import java.util.Arrays;
import java.util.List;

import library.DatabaseHandler;
import library.EncriptDecript;
import library.UserFunctions;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginApp extends FragmentActivity
{
    	
	ImageButton btnLogin;
    EditText inputEmail;
    EditText inputPassword;
    ImageButton btnLinkToRegister;
    TextView loginErrorMsg;
    /**
     * Private preferences file "oga", used to remember the last email typed.
     */
    SharedPreferences pref;
    
    /* Facebook */
    private UiLifecycleHelper uiHelper;
    /**
     * Single publish permission, shared by requestPermissions and matched by the string checked in
     * checkPermissions.
     */
    private final static List<String> PERMISSIONS = Arrays.asList("publish_actions");

    /**
     * JSON field names read from the server responses; the id comes from the top-level object, the
     * other fields from the nested "usuario" object.
     */
    private static final String KEY_SUCCESS = "success";
    private static final String KEY_EMAIL = "email";
    private static final String KEY_PASSWORD = "password";
    private static final String KEY_NAME = "nombre";
    private static final String KEY_ID = "id_usuario";
    private static final String KEY_ID_FACEBOOK = "id_user_facebook";
    private static final String KEY_CATEGORIA = "categoria";
    	
    @Override
	protected void onCreate(Bundle savedInstanceState) 
    {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		
		try 
		{
			pref = getSharedPreferences("oga", MODE_PRIVATE);
			
			// An empty default means nothing was stored yet, so the field is left blank.
			String email = pref.getString("email","");
			inputEmail = (EditText) findViewById(R.id.txtEmail);
			
			if(!email.equals(""))
			{
				inputEmail.setText(email);
			}
			
			inputPassword = (EditText) findViewById(R.id.txtPassword);
			btnLogin = (ImageButton) findViewById(R.id.btnLogin);
	        
			btnLinkToRegister = (ImageButton) findViewById(R.id.btnRegistro);
			
			 /* FACEBOOK */    
	        uiHelper = new UiLifecycleHelper(this, statusCallback);
	        // statusCallback is a field initializer, so it is already assigned when the helper is
	        // built here; the helper needs the saved state to restore its session.
	        uiHelper.onCreate(savedInstanceState);
	       
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
			if(MiApp.MostrarErrorDebug)
			{
				Toast.makeText(getApplicationContext(),e.toString(), Toast.LENGTH_LONG).show();
			}
			else
			{
				Toast.makeText(getApplicationContext(),"Ups! Lo sentimos, Vuelva a intentarlo", Toast.LENGTH_LONG).show();		
			}	
		}
		
		/**
		 * Manejo del Login
		 * **/
		btnLogin.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View view) 
			{
					try
					{
						String email = inputEmail.getText().toString();

	                	// Establecer estos datos en las Preferences
			            SharedPreferences.Editor editor = pref.edit();
	    				// The email is stored before the server call, so it is prefilled next time
	    				// even if the login fails; commit writes it synchronously.
	    				editor.putString("email", email);
	    				editor.commit(); 
	                	
	                    String password = inputPassword.getText().toString();
	                    // Only the result of Encriptar leaves the device; this step can raise the
	                    // UnsupportedEncodingException handled below.
	                    password = EncriptDecript.Encriptar(password);

	                    
	                    UserFunctions userFunction = new UserFunctions();
	                    JSONObject json = userFunction.loginUser(email, password);
	                    // check for login response
	                    if(json.getString(KEY_SUCCESS) != null) 
	                    {
	                    	String res = json.getString(KEY_SUCCESS);
	                        // "1" is the only value accepted as a successful login; any other
	                        // value shows the mismatch message.
	                        if(Integer.parseInt(res) == 1)
	                        {
	                            // user successfully logged in
	                            // Store user details in SQLite Database
	                            DatabaseHandler db = new DatabaseHandler(getApplicationContext());
	                            JSONObject json_user = json.getJSONObject("usuario");
	                             
	                            // Clear all previous data in database
	                            userFunction.logoutUser(getApplicationContext());
	                            // Runs after the clear step above so that the fresh user row is
	                            // the one left in the local store.
	                            db.addUser(Integer.parseInt(json.getString(KEY_ID)),json_user.getString(KEY_NAME),json_user.getString(KEY_PASSWORD),json_user.getString(KEY_EMAIL),json_user.getString(KEY_CATEGORIA));
	                            
	                            // setDatosUsuario writes the static usuarioApp, so the data is
	                            // visible through MiApp even though this instance is a throwaway.
	                            MiApp app = new MiApp();
	                            //variables globales para la app
	                            app.setDatosUsuario(Integer.parseInt(json.getString(KEY_ID)), json_user.getString(KEY_NAME), json_user.getString(KEY_EMAIL) , json_user.getString(KEY_PASSWORD));
								
	                            MiApp.EstaAutenticado = true;
	                            
								//Volver al menu de Inicio
								Intent PantallaPrincipal = new Intent(getApplicationContext(),Principal.class);
				        		// CLEAR_TOP removes activities above an existing Principal
				        		// instance instead of stacking a new screen on them.
				        		PantallaPrincipal.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				        		startActivity(PantallaPrincipal);
								finish();   // Elimino el activity actual
	                             
	                        }
	                        else
	                        {
	                        	Toast.makeText(getApplicationContext(), "Su mail o Contraseña no corresponde! " +
	                               		"Favor, verifique e intentenlo de nuevo!", Toast.LENGTH_LONG).show();
	                        }
	                    }
					}
					catch (JSONException e) 
					{
						if(MiApp.MostrarErrorDebug)
						{
							Toast.makeText(getApplicationContext(),e.toString(), Toast.LENGTH_LONG).show();
						}
						else
						{
							Toast.makeText(getApplicationContext(),"Ups! Lo sentimos, Vuelva a intentarlo", Toast.LENGTH_LONG).show();		
						}
					} 
					catch (UnsupportedEncodingException e) 
					{
						if(MiApp.MostrarErrorDebug)
						{
							Toast.makeText(getApplicationContext(),e.toString(), Toast.LENGTH_LONG).show();
						}
						else
						{
							Toast.makeText(getApplicationContext(),"Ups! Lo sentimos, Vuelva a intentarlo", Toast.LENGTH_LONG).show();		
						}
					}
			  }
        });
		
		/****
		 * Crear nuevas cuentas
		 * **/
		btnLinkToRegister.setOnClickListener(new View.OnClickListener() 
		{
	        @Override
	        public void onClick(View view) 
	        {
	            // The register screen replaces the login screen, because finish follows at once.
	            Intent i = new Intent(getApplicationContext(), Registro.class);
	            startActivity(i);
	            finish();
	        }
		});
    }
	
    
    /*********************************************************************************************************************/
	/* FACEBOOK */
    /*********************************************************************************************************************/
    public Session.StatusCallback statusCallback = new Session.StatusCallback()
    {
        @Override
        public void call(final Session session, final SessionState state, final Exception exception) 
        {
            // Called first, so an opened session triggers makeMeRequest and then the registration
            // request below, making two "me" requests.
            onSessionStateChange(session, state, exception);
            
            if (state.isOpened()) // user has either logged in or signed up
			{ 	 
            	// The flag is set as soon as the session opens, before the server registration
            	// result is known.
            	MiApp.EstaAutenticado = true;
            	
            	Request.newMeRequest(session, new Request.GraphUserCallback() 
            	{
                    // callback after Graph API response with user object
            		@Override
					public void onCompleted(GraphUser user, Response response)
					{
		         		   if (user != null) 
		         		   {
		         			   
		         			   try
		         			   {
			         			   Log.i("User ID ", "" + user.getId());
			         			   Log.i("Email ", "" + user.asMap().get("email"));	
			         			   
			            		   String IdUserFacebook = user.getId();
			            		   String NombreUser = user.getFirstName();
			                       	UserFunctions userFunction = new UserFunctions();
			                       	JSONObject json = userFunction.registerUserFB(IdUserFacebook,NombreUser);
					               	// check for login response
					               	
					               	if(json.getString(KEY_SUCCESS) != null) 
					               	{
					               		String res = json.getString(KEY_SUCCESS);
					               		// Both 1 and 2 are accepted here, while the email login
					               		// only accepts 1.
					               		if((Integer.parseInt(res) == 1) || (Integer.parseInt(res) == 2))
					               		{
											DatabaseHandler db = new DatabaseHandler(getApplicationContext());
					                        // Store user details in sqlite database
					                        JSONObject json_user = json.getJSONObject("usuario");
					                         
					                        // Clear all previous data in database
					                        userFunction.logoutUser(getApplicationContext());

					                        // Stores the server id together with the Facebook id
					                        // and name; any failure in this block, parse errors
					                        // included, ends in the generic toast.
					                        db.addUserFB(Integer.parseInt(json.getString(KEY_ID)),json_user.getString(KEY_ID_FACEBOOK),json_user.getString(KEY_NAME));
					        			 }
					        			 				        			 
			        			 }	
		        			   }
		         			   	catch (Exception e) 
		         			   	{
		         			   		Toast.makeText(getApplicationContext(),"Ups! Lo sentimos, Vuelva a intentarlo", Toast.LENGTH_LONG).show();
		         			   	}
		         		   }
                    }
            	}).executeAsync();
            }
			else if (state.isClosed()) 
			{
				// Only a closed state clears the flag; other states leave it as it was.
				MiApp.EstaAutenticado = false;
			}
        }
    };

	/**
	 * Static, so other screens can log out without an instance of this activity. When no session
	 * is active, a new one is made active and closed, so later getActiveSession calls find a
	 * closed session instead of null. The authentication flag ends up false on every path.
	 */
	public static void callFacebookLogout(Context context) 
    {
        // Log out of Facebook
	    Session session = Session.getActiveSession();
	    if (session != null) 
	    {
	        if (!session.isClosed()) 
	        {
		        // Also clears the stored token, so the next login starts from scratch.
		        session.closeAndClearTokenInformation();
	        }
	    } 
	    else 
	    {
	    		//Vuelvo a crear una nueva session
		        session = new Session(context);
		        Session.setActiveSession(session);
		        session.closeAndClearTokenInformation();
	    } 
	    MiApp.EstaAutenticado = false;
    }
    
    private void onSessionStateChange(Session session, SessionState state, Exception exception) 
    {
            // Null and non-open sessions are ignored; only an open session sends the "me" request.
            if (session != null && session.isOpened()) 
            {
            	// make request to the /me API
            	makeMeRequest(session);
            }   
    }
    
    // make a Graph API call to get user data
	private void makeMeRequest(final Session session) 
	{
		// The callback only compares the session with the active one and checks the response
		// error; it stores nothing.
		Request request = Request.newMeRequest(session, new Request.GraphUserCallback() 
		{
			// callback after Graph API response with user object
			@Override
			public void onCompleted(GraphUser user, Response response) 
				{
					if (session == Session.getActiveSession()) 
					{
						if (user != null)
						{
							
						}
					}
						
					if (response.getError() != null) 
					{
						
					}
				}
		});
		request.executeAsync();
	} 
	
    /**
     * Returns false when there is no active session; otherwise true only if the granted list
     * contains the publish permission.
     */
    public boolean checkPermissions() 
    {
        Session s = Session.getActiveSession();
        if (s != null) 
        {
            return s.getPermissions().contains("publish_actions");    
        } 
        else
            return false;
    }
    
    /**
     * Does nothing without an active session; the request result comes back through
     * onActivityResult and the helper.
     */
    public void requestPermissions() 
    {
        Session s = Session.getActiveSession();
        if (s != null){
            s.requestNewPublishPermissions( new Session.NewPermissionsRequest(this, PERMISSIONS));
        }
	    	
    }

/**************************************************************************************/
/***************** METODOS FUNDAMENTALES DE FACEBOOK     ******************************/
/**************************************************************************************/
       
    @Override
    public void onResume() 
    {
    	super.onResume();
    	// The helper must see onResume so the session state is refreshed before it is read on the
    	// next line.
    	uiHelper.onResume();
    	Session session = Session.getActiveSession();
        if (session != null)
        {
            // A session that exists but is not open leaves the flag unchanged; only a missing
            // session clears it.
            if(session.isOpened()) 
            { 
            	MiApp.EstaAutenticado = true;
            }
        } 
        else
        {
        	MiApp.EstaAutenticado = false;
        }
    	
    	//Si se logea correctamente y se pidio redireccion,
        // envio a la siguiente vista
		if((MiApp.EstaAutenticado) && (MiApp.RedireccionSiLogIn))
		{
			// Clearing the flag before leaving makes the redirect happen once, not on every later
			// resume.
			MiApp.RedireccionSiLogIn = false;
			finish();
			
			Intent AgregarNuevoInmueble = new Intent(getApplicationContext(),AgregarInmueble.class);
			startActivity(AgregarNuevoInmueble);
		}
    }
       
    @Override
    public void onPause() 
    {
    	super.onPause();
        uiHelper.onPause();
    }

    @Override
    public void onDestroy() 
    {
    	super.onDestroy();
        // Forwarded so the helper can release what it holds for this activity.
        uiHelper.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) 
    {
    	super.onActivityResult(requestCode, resultCode, data);
        // The Facebook login and permission dialogs return their result here; without this call
        // the session never learns the outcome.
        uiHelper.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onSaveInstanceState(Bundle savedState) 
    {
        super.onSaveInstanceState(savedState);
        // Lets the helper save its session state into the bundle that onCreate later hands back.
        uiHelper.onSaveInstanceState(savedState);
    }
}
