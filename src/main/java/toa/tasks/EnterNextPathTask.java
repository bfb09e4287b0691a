package toa.tasks;

import com.google.inject.Inject;

import gg.normetro.autotoa.TOAConfig;
import gg.normetro.client.plugins.fw.TaskDesc;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import net.runelite.api.Client;
import net.runelite.api.TileObject;
import net.unethicalite.api.entities.TileObjects;

@TaskDesc(
	name = "Entering next path",
	priority = 20,
	blocking = true
)
public class EnterNextPathTask extends ToaTask
{
	private static final int PATH_REGION = 14160;

	// Encrypted string constants, decoded when the class is loaded
	private static String[] STRINGS;

	static
	{
		STRINGS = new String[3];
		STRINGS[0] = decryptRaw("", "");
		STRINGS[1] = decryptDes("", "");
		STRINGS[2] = decryptDes("", "");
	}

	private final TOAConfig config;
	private final TargetHolder roomTracker;

	@Inject
	protected EnterNextPathTask(Client client, TargetHolder roomTracker, TOAConfig config)
	{
		super(client);

		this.roomTracker = roomTracker;
		this.config = config;
	}

	@Override
	public boolean run()
	{
		if (!isInMapRegion(PATH_REGION))
		{
			return false;
		}


		final PathRoom[] rooms = new PathRoom[] {
				config.firstRoom(),
				config.secondRoom(),
				config.thirdRoom(),
				config.fourthRoom()
		};

		for(final PathRoom room : rooms)
		{
			final TileObject path = TileObjects.getNearest(room.getObjectId());

			if(!isNull(path))
			{
				path.interact(STRINGS[0]);
				return true;
			}

			roomTracker.addCompletedRoom(room);
		}

		final TileObject exit = TileObjects.getNearest(STRINGS[1]);

		if(isNotNull(exit))
		{
			exit.interact(STRINGS[2]);
			return true;
		}

		return false;
	}

	private static boolean isNull(Object i){
		return i == null;
	}
	private static boolean isNotNull(Object i){ return i != null;}

	private static String decryptDes(String data, String key)
	{
		try
		{
			SecretKeySpec spec = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance("").digest(key.getBytes(StandardCharsets.UTF_8)), 8), "DES");
			Cipher cipher = Cipher.getInstance("DES");
			cipher.init(Cipher.DECRYPT_MODE, spec);
			return new String(cipher.doFinal(Base64.getDecoder().decode(data.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
		}
		catch (Exception e)
		{
			e.printStackTrace();
			return null;
		}
	}

	private static String decryptRaw(String data, String key)
	{
		try
		{
			SecretKeySpec spec = new SecretKeySpec(MessageDigest.getInstance("").digest(key.getBytes(StandardCharsets.UTF_8)), "");
			Cipher cipher = Cipher.getInstance("");
			cipher.init(Cipher.DECRYPT_MODE, spec);
			return new String(cipher.doFinal(Base64.getDecoder().decode(data.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
		}
		catch (Exception e)
		{
			e.printStackTrace();
			return null;
		}
	}
}
