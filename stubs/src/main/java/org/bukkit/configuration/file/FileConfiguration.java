// Stand-in for the Bukkit server API: a YAML config of nested maps, read and written by snakeyaml.
// A path's dots step into the maps; a getter falls back to the defaults when the path is not set.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;
import java.io.UncheckedIOException;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

public class FileConfiguration {
	public class Options {
		/** With true, each default the config lacks is copied into it, so the next save writes it. */
		public Options copyDefaults(boolean copy) {
			if (copy && defaults != null) {
				merge(root, defaults.root);
			}
			return this;
		}
	}

	private final Map<String, Object> root;
	private final FileConfiguration defaults;

	/** Reads the YAML and closes the reader. */
	public FileConfiguration(Reader reader, FileConfiguration defaults) {
		this.root = parse(reader);
		this.defaults = defaults;
	}

	/** The file's config, or an empty one while the file does not exist. */
	public FileConfiguration(File file, FileConfiguration defaults) {
		this(read(file), defaults);
	}

	private static Reader read(File file) {
		try {
			return file.exists() ? Files.newBufferedReader(file.toPath(), StandardCharsets.UTF_8) : new StringReader("");
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	@SuppressWarnings("unchecked")
	private static Map<String, Object> parse(Reader reader) {
		try (Reader in = reader) {
			Object data = new Yaml().load(in);
			return data instanceof Map ? (Map<String, Object>) data : new LinkedHashMap<String, Object>();
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	public void save(File file) {
		DumperOptions options = new DumperOptions();
		options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
		file.getParentFile().mkdirs();
		try (Writer writer = Files.newBufferedWriter(file.toPath(), StandardCharsets.UTF_8)) {
			new Yaml(options).dump(root, writer);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	public Options options() {
		return new Options();
	}

	@SuppressWarnings("unchecked")
	private static void merge(Map<String, Object> into, Map<String, Object> from) {
		for (Map.Entry<String, Object> entry : from.entrySet()) {
			Object value = into.get(entry.getKey());
			if (entry.getValue() instanceof Map) {
				if (value == null) {
					value = new LinkedHashMap<String, Object>();
					into.put(entry.getKey(), value);
				}
				if (value instanceof Map) {
					merge((Map<String, Object>) value, (Map<String, Object>) entry.getValue());
				}
			} else if (value == null) {
				into.put(entry.getKey(), entry.getValue());
			}
		}
	}

	/** The map that holds the path's last key; with create, missing maps on the way are made. */
	@SuppressWarnings("unchecked")
	private Map<String, Object> section(String path, boolean create) {
		Map<String, Object> map = root;
		String[] keys = path.split("\\.");
		for (int i = 0; i < keys.length - 1; i++) {
			Object next = map.get(keys[i]);
			if (!(next instanceof Map)) {
				if (!create) {
					return null;
				}
				next = new LinkedHashMap<String, Object>();
				map.put(keys[i], next);
			}
			map = (Map<String, Object>) next;
		}
		return map;
	}

	private static String lastKey(String path) {
		return path.substring(path.lastIndexOf('.') + 1);
	}

	/** The value this config holds itself, without the defaults. */
	private Object own(String path) {
		Map<String, Object> map = section(path, false);
		return map == null ? null : map.get(lastKey(path));
	}

	public boolean isSet(String path) {
		return own(path) != null;
	}

	public Object get(String path) {
		Object value = own(path);
		return value != null || defaults == null ? value : defaults.get(path);
	}

	/** A null value removes the path. */
	public void set(String path, Object value) {
		if (value != null) {
			section(path, true).put(lastKey(path), value);
		} else if (isSet(path)) {
			section(path, false).remove(lastKey(path));
		}
	}

	public String getString(String path) {
		Object value = get(path);
		return value == null ? null : value.toString();
	}

	public int getInt(String path) {
		Object value = get(path);
		return value instanceof Number ? ((Number) value).intValue() : 0;
	}

	public double getDouble(String path) {
		Object value = get(path);
		return value instanceof Number ? ((Number) value).doubleValue() : 0.0;
	}

	public boolean getBoolean(String path) {
		return Boolean.TRUE.equals(get(path));
	}

	/** A new list that the caller may change; empty when the path holds none. */
	public List<String> getStringList(String path) {
		List<String> list = new ArrayList<String>();
		Object value = get(path);
		if (value instanceof List) {
			for (Object item : (List<?>) value) {
				list.add(String.valueOf(item));
			}
		}
		return list;
	}
}
