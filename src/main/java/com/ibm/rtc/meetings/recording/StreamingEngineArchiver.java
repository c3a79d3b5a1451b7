/*
 * Records a meeting to files by feeding call audio and screen frames into a native
 * StreamingEngine. The first audio chunk or frame triggers lazy setup. initInput loads the
 * platform's native library from the bundle, registers an application input with one uncompressed
 * video stream and one uncompressed audio stream, and picks an encoder for each. initOutput then
 * opens a file record session in the working directory and starts recording every input stream.
 * Audio reaches the engine through a telephony call recording that writes into a buffered stream
 * over the audio input. Frames are scaled down to fit the recording size and pushed with the
 * engine clock's time. close stops the session, resets shared counters, and deletes the engine
 * instance only when one recording is active. init must run first, because later methods read the
 * session and directory it stores.
 */
package com.ibm.rtc.meetings.recording;

import com.ibm.collaboration.realtime.telephony.Call;
import com.ibm.collaboration.realtime.telephony.CallFactory;
import com.ibm.collaboration.realtime.telephony.CallRecordingOptions;
import com.ibm.collaboration.realtime.telephony.exception.TelephonyServiceException;
import com.ibm.collaboration.realtime.telephony.service.ClickToCallServiceProvider;
import com.ibm.media.engine.AppInputModuleConfig;
import com.ibm.media.engine.AppInputModuleStream;
import com.ibm.media.engine.CompressedStreamConfig;
import com.ibm.media.engine.FileOutputModuleType;
import com.ibm.media.engine.InputModuleManager;
import com.ibm.media.engine.InputRegistration;
import com.ibm.media.engine.InputRelayManager;
import com.ibm.media.engine.OutputModuleManager;
import com.ibm.media.engine.RecordSession;
import com.ibm.media.engine.RegInputEncConfig;
import com.ibm.media.engine.StreamingEngine;
import com.ibm.media.engine.VideoEncSettings;
import com.ibm.media.types.MediaType;
import com.ibm.rtc.meetings.core.Session;
import com.ibm.rtc.meetings.core.recording.FrameEvent;
import com.ibm.rtc.meetings.recording.preferences.RecordingPreferenceUtil;
import com.ibm.rtc.meetings.recording.strings.Errors;
import com.ibm.rtc.meetings.recording.utils.FileUtils;
import com.ibm.rtc.meetings.recording.utils.SEAudioOutputStream;
import com.ibm.rtc.meetings.recording.utils.StreamingEngineClock;
import com.ibm.rtc.meetings.recording.utils.WaveHeader;
import com.ibm.rtc.meetings.telephony.ui.AVController;
import com.ibm.rtc.meetings.util.RecordingFileStringNormalizer;
import com.ibm.rtccore.Update;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.security.InvalidParameterException;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.runtime.FileLocator;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Platform;
import org.eclipse.swt.graphics.ImageData;
import org.osgi.framework.Bundle;

public class StreamingEngineArchiver extends AbstractArchiver {
	private static final Logger logger = Logger.getLogger(StreamingEngineArchiver.class.getName());
	
	/**
	 * Set by init and read by initOutput, where its absolute path becomes the record session's
	 * output location.
	 */
	private File workingDirectory = null;
	private Session session;
	
	/* Streaming Engine components */
	private StreamingEngine streamingEngine;
	/**
	 * Created by initOutput; close stops it and hands it back to the file output module only when
	 * it is non-null.
	 */
	private RecordSession recordSession;
	/**
	 * Assigned in initInput and reset to null by close; archiveAudioEvent treats null as "engine
	 * not yet set up".
	 */
	private AppInputModuleStream imageInputModuleStream;
	/**
	 * Wrapped by an SEAudioOutputStream in archiveAudioEvent, so call audio written to bos ends up
	 * in this stream.
	 */
	AppInputModuleStream audioInputModuleStream;
	/**
	 * Zero is the "no frame seen yet" marker; the first frame's timestamp replaces it.
	 */
	private long firstTimstamp = 0;
	private static byte[] procbuf;
	private static WaveHeader h;
	
	private boolean recordVideo = false;
	private static int chNo = 1;
	
	/**
	 * Static, so every instance shares it, and the most recent initOutput call sets its value.
	 */
	private static String workingDirectoryPath;
	private FileOutputModuleType fileOutputModuleType = null;
	
	/**
	 * Obtained from StreamingEngineClock.getClock in initInput; frame times sent to the engine
	 * come from it, not from the frame events.
	 */
	private StreamingEngineClock clock;
	
	// boolean, shows if we have audio in recording or not
	public static boolean isAudioRecorded = false;
	// boolean, shows if we have video in recording or not
	private boolean isImageInRecording = false;

	// video dimensions 
	private int movieWidth = RecordingPreferenceUtil.getRecWidthPref();
	/**
	 * Both dimensions are read from preferences when the instance is built. They size the video
	 * input stream and bound the frame scaling.
	 */
	private int movieHeight = RecordingPreferenceUtil.getRecHeightPref();
	/**
	 * Registered in initInput and passed to initOutput, so the record session attaches to the same
	 * input module.
	 */
	private String inputName;
	
	/**
	 * Selects which of the two video encoder media types initInput assigns.
	 */
	private boolean isLicensed = true;
	
	/**
	 * Set at the start of initInput, so a failed setup is not retried by the frame path; close
	 * clears it.
	 */
	private boolean isInitialized = false;
	
	/**
	 * Read once at construction; a null value makes all three OS checks return false.
	 */
	private String osName = System.getProperty("os.name");
	
	/**
	 * Check if OS is Windows
	 * 
	 * @return	<code>true</code> if OS is Windows
	 */
	public boolean isWindows(){
		// The name is lowercased before the prefix test, so any casing of the prefix matches.
		if((osName != null) && 
				(osName.toLowerCase().startsWith("windows"))) {
	    	return true;
	    }
		return false;
	}
	
	/**
	 * Check if OS is Linux
	 * 
	 * @return	<code>true</code> if OS is Linux
	 */
	public boolean isLinux(){
		if((osName != null) && 
				(osName.toLowerCase().startsWith("linux"))) {
	    	return true;
	    }
		return false;
	}
	
	/**
	 * Check if OS is Mac
	 * 
	 * @return	<code>true</code> if OS is Mac
	 */
	public boolean isMac(){
		if((osName != null) && 
				(osName.toLowerCase().startsWith("mac"))) {
	    	return true;
	    }
		return false;
	}
	
	@Override
	public synchronized void init(Session session, File workingDirectory, boolean recordVideo) {
		// The base class receives only the space id; the session is kept so archiveAudioEvent can
		// look up the telephony controller.
		super.init(session.getSpaceId());
		this.workingDirectory = workingDirectory;
		this.session = session;
		this.recordVideo = recordVideo;
	}
	
	public void initInput(){
		isInitialized = true;
		// The native engine libraries are shipped inside this bundle under SE_bins/OS/<platform>.
		Bundle bundle = Platform.getBundle("com.ibm.rtc.meetings.recording");
		clock = StreamingEngineClock.getClock();
		String filename = "";
		URL url2 = null;	
		try{
			Path path = null;
			
			if (isWindows()){
				path = new Path("SE_bins/OS/Windows/libjni_streamingengine.dll");			
			} else if (isLinux()){
				path = new Path("SE_bins/OS/Linux/libjni_streamingengine.so");
			} else if (isMac()){
				path = new Path("SE_bins/OS/Mac/libstreamingengine.dylib");
			}
			
			// find locates the entry in the bundle and resolve turns it into a file URL, whose
			// parent directory is then handed to the engine as the library location.
			url2 = FileLocator.resolve(FileLocator.find(bundle, path, null));

			filename = url2.getFile();
			String path2 = new File(filename).getParent();
			if (logger.isLoggable(Level.FINE)){
				logger.fine("url2 path: "+url2.getPath());
				logger.fine("filename: "+filename);
				logger.fine("Streaming Library Path: "+path2);
			}
			
			//////////////////////Streaming Engine functionality ////////////////////////
			
			//create Streaming Engine instance
			streamingEngine = StreamingEngine.getInstance(path2);
			if (logger.isLoggable(Level.FINE)) logger.fine("streamingEngine: (false)"+(streamingEngine==null));
			
			//get inputModuleManager
			InputModuleManager inputModuleManager = streamingEngine.getInputModuleManager();
			if (logger.isLoggable(Level.FINE)) logger.fine("inputModuleManager: (false)"+(inputModuleManager==null));
			
			//create appInputModuleConfig			
			AppInputModuleConfig appInputModuleConfig = inputModuleManager.createNewAppInput();
			if (logger.isLoggable(Level.FINE)) logger.fine("appInputModuleConfig: (f)"+(appInputModuleConfig==null));
			
			logger.fine("&&& SELECTED W "+movieWidth+" +H "+movieHeight);
			// uncompressed video input stream at the recording dimensions
			imageInputModuleStream = appInputModuleConfig.addStream(1970168694, 
					new ConcreteConfigVideoUncomp(
																movieWidth,
																movieHeight
					));
			if (logger.isLoggable(Level.FINE)) logger.fine("imageInputModuleStream: (f)"+(imageInputModuleStream==null));
			
			// uncompressed audio input stream: 16000 sample rate, one channel
			audioInputModuleStream = appInputModuleConfig.addStream(1970168673, 
					new ConcreteConfigAudioUncomp(16000, 1, 1347629644));
						
			//register inputs with SE 
			InputRegistration inputRegistration = streamingEngine.getInputRegistration();
			if (logger.isLoggable(Level.FINE)) logger.fine("inputRegistration: (f)"+(inputRegistration==null));
			
			// random name for the input module
			inputName = FileUtils.getRandomString();

			//register inputs with SE 
			boolean isError = inputRegistration.registerInputModule(inputName, appInputModuleConfig);
			if (logger.isLoggable(Level.FINE)) logger.fine("inputRegistration register input module: (f) "+isError);
			
			// configure the encoder for each registered input stream
			InputRelayManager inputRelayManager = streamingEngine.getRelayManager();
			
			if (logger.isLoggable(Level.FINE)) logger.fine("inputRelayManager: (f)"+(inputRelayManager==null));
						
			// The encoder configuration covers every stream of the input just registered; null
			// stream slots are skipped.
			RegInputEncConfig compressionConfig = inputRelayManager.getRegInputEncConfig(inputName);
			if (logger.isLoggable(Level.FINE)) logger.fine("compressionConfig: (f)"+(compressionConfig==null));
						
			int numInputStreams = compressionConfig.getNumStreams();
			if (logger.isLoggable(Level.FINE)) logger.fine("Number of streams: "+numInputStreams);
			for (int i=0;i<numInputStreams;i++){
				if (logger.isLoggable(Level.FINE)) logger.fine("regInputEncConfig.getCompressedStreamConfig"+ i);
				CompressedStreamConfig streamConfig = compressionConfig
					.getCompressedStreamConfig(i);
				
				if (streamConfig==null)
					continue;
                            
				if (logger.isLoggable(Level.FINE)) logger.fine("streamConfig.getUncompressedMediaType(): "+ MediaType.getDescription(streamConfig.getUncompressedMediaType()));
				 
				// Each stream is recognised by the media type constant it was added with above.
				// When licensed, the video stream gets the first encoder type and a key-frame
				// interval of 80*30 = 2400.
				if (streamConfig.getUncompressedMediaType() == 1970168694){
					if (isLicensed){
						if (logger.isLoggable(Level.FINE)) logger.fine("compressedStreamConfig.setEncoderMediaType(): "+ MediaType.getDescription(1635148593));
						streamConfig.setEncoderMediaType(1635148593);
						
						VideoEncSettings vSettings = (VideoEncSettings)streamConfig.getEncSettings();
						
						if ( vSettings != null )
				            vSettings.setKeyFrameInt(80*30);
					} else{
						if (logger.isLoggable(Level.FINE)) logger.fine("compressedStreamConfig.setEncoderMediaType(): "+ MediaType.getDescription(1785750887));
						streamConfig.setEncoderMediaType(1785750887);
					}
				}
					
				//set the audio encoder
				if (streamConfig.getUncompressedMediaType() == 1970168673){
					if (logger.isLoggable(Level.FINE)) logger.fine("Setting encoder for audio: 1731670321");
					boolean ret_code = streamConfig.setEncoderMediaType(1731670321);
					if (logger.isLoggable(Level.FINE)) logger.fine("Setting encoder for audio: (true is error)" + ret_code);
				}
			}
		
		}catch(IOException e){
			logger.log(Level.SEVERE, Errors.err_loading_streamingengine, e);
		}
		catch(Exception e){
			logger.log(Level.SEVERE, e.getMessage(), e);
		}
		
	}
	
	/**
	 * inputName must be the name registered by initInput, so call this only after initInput.
	 */
	public void initOutput(String inputName){
		try{
	        
	        //get outputModuleManager
	        OutputModuleManager outputModuleManager = streamingEngine.getOutputModuleManager();
	        if (logger.isLoggable(Level.FINE)) logger.fine("outputModuleManager: (f)"+(outputModuleManager==null));
	            
	        //create fileOutputModuleType
	        fileOutputModuleType = outputModuleManager.enableFileOutput();
	        
	        if (fileOutputModuleType == null)
                logger.log(Level.SEVERE, "Error: StreamingEngineArchiver:fileOutputModuleType is null");
	        
	        workingDirectoryPath = workingDirectory.getAbsolutePath();
	        if (logger.isLoggable(Level.FINE)){
	        	logger.fine("@@@ INIT OUTPUT WORKING DIR ~ "+workingDirectoryPath);
	        	logger.fine("@@@ FILE PATH "+workingDirectoryPath);
	        }
	            
	        // Accented characters are stripped from the directory path before it is given to the
	        // native engine.
	        String removedWorkingDirectoryPath = RecordingFileStringNormalizer.getInstance().removeAccentedCharsFromString(workingDirectoryPath);
	        
	        //get recordSession manager
	        recordSession = fileOutputModuleType.createRecordSessionRegInput(removedWorkingDirectoryPath, inputName);
	        
	        int numInputStreams = recordSession.getNumInputStreams();
	        if (logger.isLoggable(Level.FINE)) logger.fine("We registered no of streams "+numInputStreams);
	        
	        // The single element holds only the latest status; each call overwrites it, so the
	        // values are only seen in the log.
	        boolean[] isError = new boolean[1];
	        
	        for (int i=0;i<numInputStreams;i++){
	        	isError[0] = recordSession.recordInputStream(i);
		        if (logger.isLoggable(Level.FINE)) logger.fine("recordSession.recordInputStream(i): f "+isError[0]);
	        }
	        
	        // Call this function after calling all recordSession.recordInputStream(inputNo) functions
	        isError[0] = recordSession.start();
	        if (logger.isLoggable(Level.FINE)) logger.fine("recordSession.start() (f)"+isError[0]);
		
		}catch(Exception e){
			logger.log(Level.SEVERE, Errors.err_loading_streamingengine, e);
		}
	}

	@Override
	public void archiveAudioEvent(RecordedAudio audioChunk) {
		
		// A null chunk is rejected with an unchecked exception.
		if (audioChunk == null)
			throw new InvalidParameterException();
		
		// The chunk's content is not written here; audio reaches the engine through the call
		// recording set up below.
		isAudioRecorded = true;
		
		if (logger.isLoggable(Level.FINE)) logger.fine("@@@@@@ AUDIO EVENT !!! "+workingDirectory);		

		// Setup is keyed on the image stream being null, whereas the frame path checks
		// isInitialized.
		if ( imageInputModuleStream == null ) {
			initInput();
			if (logger.isLoggable(Level.FINE)) logger.fine("** We have finsihed initialising input...");
			initOutput(inputName);
			if (logger.isLoggable(Level.FINE)) logger.fine("** We have finished initialisiing output...");
		}
		
		// Each audio event builds a new 16000-byte buffered stream over the audio input. It is
		// stored in the static bos, so it replaces the previous one.
		SEAudioOutputStream sos = new SEAudioOutputStream(audioInputModuleStream);
		bos = new BufferedOutputStream(sos, 16000);

		
		// A null call id means there is no telephony call, and nothing is recorded.
		AVController controller = (AVController) session.getController("com.ibm.rtc.meetings.telephony.ui.participants");
		String calloffid = controller.getCallId();

		if (calloffid != null)
		{
			try {
				if (logger.isLoggable(Level.FINE)) logger.fine("IN ARCHIVE AUDIO USING TELEPHONY "+calloffid);
				Call c = CallFactory.getInstance().createCallManager(ClickToCallServiceProvider.SERVICE_TYPE)
						.getCall(calloffid);
				CallRecordingOptions options = CallFactory.getInstance()
						.createCallRecordingOptions();
				// The call recording writes uncompressed, audio-only data into bos, which feeds
				// the engine's audio input.
				options.setAudioOnly(true);
				options.setCompressed(false);
				options.setOutputStream(bos);

				// Recording starts only when the call exists and is active.
				if ((c != null) && c.isActive()) {
					if (logger.isLoggable(Level.FINE)) logger.fine("STARTED c.startRecording()");
					c.startRecording(options);
				}
				
			} catch (TelephonyServiceException ex) {
				logger.log(Level.SEVERE, ex.getMessage());
			} catch ( Exception e ) {
				logger.log(Level.SEVERE, e.getMessage());
			}
		}
		
	}

	@Override
	public void archiveControlEvent(Update controlEvent) {
		// A null event is rejected; a non-null one is accepted and ignored.
		if (controlEvent == null)
			throw new InvalidParameterException();
		// We do nothing with the controlEvent that we get
	}

	/**
	 * Closes the StreamingEngineArchiver by stoping the SE recording, closing input and output streams, and files.
	 */
	@Override
	public void close() {
		try {
			if (logger.isLoggable(Level.FINE)) logger.fine("About to stop recording....");
			// The image stream is closed only if at least one frame arrived.
			if ( isImageInRecording ) {
				if (imageInputModuleStream != null)
					imageInputModuleStream.close();
				if (logger.isLoggable(Level.FINE)) logger.fine("Closed image stream....");
			}		      
			if (audioInputModuleStream != null)
				audioInputModuleStream.close();
			
			// The session is stopped before it is handed back with DoneWithSession.
			if (recordSession != null){
				if (logger.isLoggable(Level.FINE)) logger.fine("Stopping....");
				recordSession.stop();
				fileOutputModuleType.DoneWithSession(recordSession);
			}
			
			// The static counters of SEAudioOutputStream are reset, so the next recording starts
			// counting from zero.
			SEAudioOutputStream.fragment = 0;
			SEAudioOutputStream.timeCount = 0;
			
			isImageInRecording = false;
			
			// Clearing these makes the next frame or audio event rerun initInput and initOutput.
			isInitialized = false;
			imageInputModuleStream = null;
			
			// The engine instance is shared across recordings, so it is deleted only when this is
			// the single active recording.
			if (RecordingController.noOfAvtiveRecordings == 1){
				StreamingEngine.delete();
				if (logger.isLoggable(Level.FINE)) logger.fine("SE instance deleted");
			}
			
			
		} catch (Exception e) {
			logger.log(Level.SEVERE, e.getMessage(), e);
		}
		
			
	}

	
	@Override
	public void archiveFrameEvent(FrameEvent frameEvent) {
		if (frameEvent == null)
			throw new InvalidParameterException();

		if (logger.isLoggable(Level.FINE)) logger.fine("$$$$$$$$$$$$$$$ IN FRAME EVENT * $$$$$$$$$$$$$$$$$$$$$$$$$$$");	
		// The flag tells close that the image stream needs closing.
		if ( !isImageInRecording )
			isImageInRecording = true;

		if (logger.isLoggable(Level.FINE)){
			logger.fine("frameEvent.getHeight(): "+frameEvent.getHeight());
			logger.fine("frameEvent.getWidth(): "+frameEvent.getWidth());
		}
		
		FrameEvent feScaled = frameEvent;
		
		// Scaling happens only when the frame exceeds the recording size in at least one
		// dimension, and it keeps the frame's aspect ratio. A frame whose aspect ratio is at least
		// that of the recording size is fitted to movieWidth and any other frame to movieHeight.
		// For example, with a recording size of 800x600, a 1600x1200 frame has ratio 1.333 and
		// becomes 800x600.
		if ( frameEvent.getWidth() > movieWidth || frameEvent.getHeight() > movieHeight) {
			int scaledWidth = 0;
			int scaledHeight = 0;
			
			logger.fine("&&&& WE NEED SCALING!!! ");
			
			float ratio = ((float)frameEvent.getWidth()) / frameEvent.getHeight();
			logger.fine("ratio "+ratio);
			
			if ( ratio >= ((float)movieWidth) / movieHeight ) {
				scaledWidth = movieWidth;
				scaledHeight = (int) (movieWidth / ratio);
			} else {
				// For example, with an 800x600 recording size, a 900x1200 frame has ratio 0.75,
				// which is below 1.333. Its height becomes 600 and its width becomes
				// (int)(600*0.75) = 450.
				scaledHeight = movieHeight;
				scaledWidth = (int) (movieHeight * ratio);
			}
			logger.fine("$$$ SCALED DIMENSIONS "+scaledWidth+" "+scaledHeight);
						 
			ImageData scaled = frameEvent.getImageData().scaledTo(scaledWidth, scaledHeight);
			
			
			// The scaled event keeps the original frame's timestamp.
			feScaled = new FrameEvent(scaled, frameEvent.getTimestamp());
			
			
			feScaled.setImageData(scaled);
			logger.fine("$$$ SCALED "+scaled.data.length);
		}
		// Lazy setup runs on the first frame after any scaling, and again after close clears the
		// flag.
		if (!isInitialized){
			initInput();
			if (logger.isLoggable(Level.FINE)) logger.fine("** We have finsihed initialising input...");
			initOutput(inputName);
			if (logger.isLoggable(Level.FINE)) logger.fine("** We have finished initialisiing output...");
		}
		
		// remember the timestamp of the very first frame
		if (firstTimstamp == 0)
			firstTimstamp = frameEvent.getTimestamp();

		if (logger.isLoggable(Level.FINE)){
			logger.fine("*** feScaled.getHeight(): "+feScaled.getHeight());
			logger.fine("*** feScaled.getWidth(): "+feScaled.getWidth());
		}
		// Frames are dropped while RecordingController.stopped is set, or when setup left the
		// image stream null.
		if ((! RecordingController.stopped) && imageInputModuleStream != null){
			feScaled.generateImageDataArray();
			
			// The time comes from the engine clock and is truncated to int. The frame's own width
			// and height are passed, so frames smaller than the recording size are accepted.
			imageInputModuleStream.putVarSizeImage(feScaled.getImage(), 0, feScaled.getImage().length, (int)clock.getTime(), feScaled.getWidth(), feScaled.getHeight());
	
		}
		if (logger.isLoggable(Level.FINE)){
			logger.fine("PUT DATA APP> "+ feScaled.getImage().length + " time "+ (int)clock.getTime());
			logger.fine("$$$$$$$$$$$$$$$ END FRAME EVENT $$$$$$$$$$$$$$$$$$$$$$$$$$$");
		}
	}
	
	/**
	 * Static, so it is shared by all instances; each archiveAudioEvent call replaces it with the
	 * stream handed to the call recording.
	 */
	public static BufferedOutputStream bos;
	
}
