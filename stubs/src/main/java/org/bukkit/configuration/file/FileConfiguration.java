// Stand-in for Bukkit's YAML configuration: values by dotted path, with the bundled file as defaults.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.io.Writer;
import java.net.URL;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import org.yaml.snakeyaml.Yaml;

public class FileConfiguration {

	private final File file;
	private final Map<String, Object> values = new LinkedHashMap<>();
	private final Map<String, Object> defaults = new LinkedHashMap<>();
	private boolean copyDefaults;

	public FileConfiguration(File file, URL defaults){
		this.file = file;
		try {
			read(defaults, this.defaults);
			if(file.exists()){
				read(file.toURI().toURL(), values);
			}
		} catch(IOException e){
			throw new UncheckedIOException(e);
		}
	}

	private static void read(URL url, Map<String, Object> into) throws IOException {
		try(InputStream in = url.openStream()){
			flatten("", new Yaml().load(in), into);
		}
	}

	private static void flatten(String prefix, Object section, Map<String, Object> into){
		if(section instanceof Map){
			((Map<?, ?>) section).forEach((key, value) -> flatten(prefix + key + ".", value, into));
		} else if(!prefix.isEmpty()){
			into.put(prefix.substring(0, prefix.length() - 1), section);
		}
	}

	public FileConfiguration options(){
		return this;
	}

	public void copyDefaults(boolean value){
		copyDefaults = value;
	}

	private Object get(String path){
		return values.containsKey(path) ? values.get(path) : defaults.get(path);
	}

	public int getInt(String path){
		return (int) getLong(path);
	}

	public long getLong(String path){
		return get(path) instanceof Number ? ((Number) get(path)).longValue() : 0;
	}

	public String getString(String path){
		return get(path) == null ? null : get(path).toString();
	}

	public boolean getBoolean(String path){
		return Boolean.TRUE.equals(get(path));
	}

	public List<String> getStringList(String path){
		List<String> list = new ArrayList<>();
		if(get(path) instanceof List){
			((List<?>) get(path)).forEach(value -> list.add(String.valueOf(value)));
		}
		return list;
	}

	public void set(String path, Object value){
		// Unlike Bukkit, where setting null removes the path so its default shows again, a null
		// here is stored and hides the default.
		values.put(path, value);
	}

	public void save(){
		if(copyDefaults){
			defaults.forEach(values::putIfAbsent);
		}
		Map<String, Object> tree = new LinkedHashMap<>();
		values.forEach((path, value) -> {
			Map<String, Object> section = tree;
			String[] keys = path.split("\\.");
			for(int i = 0; i < keys.length - 1; i++){
				section = (Map<String, Object>) section.computeIfAbsent(keys[i], key -> new LinkedHashMap<String, Object>());
			}
			section.put(keys[keys.length - 1], value);
		});
		file.getParentFile().mkdirs();
		try(Writer out = new FileWriter(file)){
			new Yaml().dump(tree, out);
		} catch(IOException e){
			throw new UncheckedIOException(e);
		}
	}
}
