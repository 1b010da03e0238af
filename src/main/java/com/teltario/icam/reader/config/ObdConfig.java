package com.teltario.icam.reader.config;

import com.github.pires.obd.commands.ObdCommand;
import com.github.pires.obd.commands.SpeedCommand;
import com.github.pires.obd.commands.engine.LoadCommand;
import com.github.pires.obd.commands.engine.RPMCommand;
import com.github.pires.obd.commands.engine.ThrottlePositionCommand;
import com.github.pires.obd.commands.fuel.FuelLevelCommand;
import com.github.pires.obd.commands.temperature.EngineCoolantTemperatureCommand;

import java.util.ArrayList;

/**
 * The OBD-II commands polled for live data. Each can be turned off in the OBD settings under
 * its command name.
 */
public final class ObdConfig {

	public static ArrayList<ObdCommand> getCommands() {
		ArrayList<ObdCommand> cmds = new ArrayList<ObdCommand>();
		cmds.add(new SpeedCommand());
		cmds.add(new RPMCommand());
		cmds.add(new EngineCoolantTemperatureCommand());
		cmds.add(new LoadCommand());
		cmds.add(new ThrottlePositionCommand());
		cmds.add(new FuelLevelCommand());
		return cmds;
	}
}
