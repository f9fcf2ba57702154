// Stand-in for the Bukkit API's FileConfiguration: top-level keys only.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.io.Writer;
import java.util.LinkedHashMap;
import java.util.Map;

import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

public class FileConfiguration {

	final File file;
	final Map<String, Object> values = new LinkedHashMap<>();
	final Map<String, Object> defaults = new LinkedHashMap<>();
	boolean copyDefaults;

	public FileConfiguration(File file) {
		this.file = file;
		try (Reader reader = new FileReader(file)) {
			Map<String, Object> loaded = new Yaml().load(reader);
			if (loaded != null) {
				values.putAll(loaded);
			}
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	public void addDefault(String path, Object value) {
		defaults.put(path, value);
	}

	public void set(String path, Object value) {
		values.put(path, value);
	}

	Object get(String path) {
		return values.containsKey(path) ? values.get(path) : defaults.get(path);
	}

	public String getString(String path) {
		return (String) get(path);
	}

	public int getInt(String path) {
		// A key with neither a value nor a default throws here when unboxed, whereas Bukkit gives
		// 0, and false from getBoolean.
		return (Integer) get(path);
	}

	public boolean getBoolean(String path) {
		return (Boolean) get(path);
	}

	public FileConfiguration options() {
		return this;
	}

	public void copyDefaults(boolean copyDefaults) {
		this.copyDefaults = copyDefaults;
	}

	public void save() {
		Map<String, Object> saved = new LinkedHashMap<>(copyDefaults ? defaults : Map.of());
		saved.putAll(values);
		DumperOptions options = new DumperOptions();
		options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
		try (Writer writer = new FileWriter(file)) {
			new Yaml(options).dump(saved, writer);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}
}
